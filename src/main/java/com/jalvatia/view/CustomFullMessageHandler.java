package com.jalvatia.view;

import android.os.Handler;
import android.os.Message;

final class CustomFullMessageHandler extends Handler {

	CustomFullMessageHandler(FullScreenAdView view) {
		this.view = view;
	}

	final FullScreenAdView view;

	@Override
	public void handleMessage(final Message msg) {
		if (msg.what == 0) {
			final Object object = msg.obj;
			final int from = msg.arg1;
			final boolean isPrimary = from == 1;
			FullScreenAdView.showPlan(view, (String) object, isPrimary);
		}
	}
}
