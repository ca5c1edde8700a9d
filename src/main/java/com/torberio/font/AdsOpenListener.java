package com.torberio.font;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class AdsOpenListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		Context context = activity;
		Intent intent = new Intent(context, AdsActivity.class);
		context.startActivity(intent);
	}

	final OnlinePreviewActivity activity;

	AdsOpenListener(OnlinePreviewActivity onlinepreviewactivity) {
		activity = onlinepreviewactivity;
	}
}
