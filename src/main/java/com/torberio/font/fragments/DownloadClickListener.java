/*
 * Dialog button handler that opens a fixed download page through an ACTION_VIEW intent, so the
 * system picks the app that shows it. OptionsFragment attaches it to its about dialog.
 */
package com.torberio.font.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DownloadClickListener implements DialogInterface.OnClickListener {
	final OptionsFragment owner;
	
	DownloadClickListener(OptionsFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://sc.hiapk.com/Download.aspx?aid=209&sc=1 "));
		owner.startActivity(intent);
	}
}
