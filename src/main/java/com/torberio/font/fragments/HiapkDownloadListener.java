/*
 * Dialog button handler that opens a fixed download page in whichever app handles ACTION_VIEW for
 * a web address, started through the settings fragment.
 */
package com.torberio.font.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class HiapkDownloadListener implements
		DialogInterface.OnClickListener {
	final SettingsFragment fragment;
	
	HiapkDownloadListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		Intent i = new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://sc.hiapk.com/Download.aspx?aid=209&sc=1 "));
		fragment.startActivity(i);

	}
}
