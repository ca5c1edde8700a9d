/*
 * Click handler on LocalFontFragment that starts LocalFontPreviewActivity. The intent names only
 * the target class and carries no extras, so no font is passed to the preview.
 */
package com.torberio.font.fragments;

import android.content.Intent;
import android.view.View;

import com.torberio.font.LocalFontPreviewActivity;

final class PreviewClickListener implements View.OnClickListener {
	final LocalFontFragment fragment;

	PreviewClickListener(LocalFontFragment localFontFragment) {
		this.fragment = localFontFragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), LocalFontPreviewActivity.class);
		fragment.getActivity().startActivity(intent);
	}

}
