/*
 * Turns a click on a font row into a LocalFontPreviewActivity launch with the font's index as the
 * "pos" extra; the index is worked out from the position and the number of active downloads at
 * click time.
 */
package com.torberio.font.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torberio.font.FontApplication;
import com.torberio.font.LocalFontPreviewActivity;
import com.torberio.font.model.FontInfo;

/**
 * Opens the local preview of a clicked font. Rows of downloads in progress do nothing.
 */
final class FontItemClickListener implements AdapterView.OnItemClickListener {
	final FontListFragment3 owner;

	FontItemClickListener(FontListFragment3 owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (parent.getItemAtPosition(position) instanceof FontInfo) {
			// The list holds two section headers and the active downloads before the fonts, so
			// this gives the index in getSystemFonts().
			int pos = position - 2 - FontApplication.getInstance().resetDownloadManager()
					.getActiveTasks().size();
			Intent intent = new Intent(owner.getActivity(), LocalFontPreviewActivity.class);
			intent.putExtra("pos", pos);
			owner.startActivity(intent);
		}
	}
}
