/*
 * Handler that, on message 0, calls FullScreenAdView.showPlan with the message text and arg1 == 1
 * as the preload flag; other message codes are ignored.
 */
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
			FullScreenAdView.showPlan(view, (String) msg.obj, msg.arg1 == 1);
		}
	}
}
