package com.torberio.font;

import android.content.DialogInterface;
import android.content.Intent;

final class LocalHelpListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		Intent intent = new Intent(activity, HelpActivity.class);
		activity.startActivity(intent);
	}

	final LocalFontPreviewActivity activity;

	LocalHelpListener(LocalFontPreviewActivity localfontpreviewactivity) {
		activity = localfontpreviewactivity;
	}
}
