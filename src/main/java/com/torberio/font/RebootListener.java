/*
 * Dialog button handler on the local font preview that passes a reboot command, ending in a
 * newline, to FontInstaller.runRootCommand.
 */
package com.torberio.font;

import android.content.DialogInterface;

import com.torberio.font.install.FontInstaller;

final class RebootListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FontInstaller.runRootCommand("reboot \n");
	}

	final LocalFontPreviewActivity activity;

	RebootListener(LocalFontPreviewActivity localfontpreviewactivity) {
		activity = localfontpreviewactivity;
	}
}
