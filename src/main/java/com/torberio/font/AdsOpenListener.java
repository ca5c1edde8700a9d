/*
 * Dialog button handler that opens AdsActivity from the online preview screen. It ignores the
 * button index, so every button wired to it does the same.
 */
package com.torberio.font;

import android.content.DialogInterface;
import android.content.Intent;

final class AdsOpenListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, AdsActivity.class);
		activity.startActivity(intent);
	}

	final OnlinePreviewActivity activity;

	AdsOpenListener(OnlinePreviewActivity onlinepreviewactivity) {
		activity = onlinepreviewactivity;
	}
}
