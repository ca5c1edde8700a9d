/*
 * Dialog button handler on the main screen that opens HelpActivity. The dialog and button index
 * are not read.
 */
package com.torberio.font;

import android.content.DialogInterface;
import android.content.Intent;

final class MainHelpListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, HelpActivity.class);
		activity.startActivity(intent);
	}

	final MainActivity activity;

	MainHelpListener(MainActivity mainactivity) {
		activity = mainactivity;
	}
}
