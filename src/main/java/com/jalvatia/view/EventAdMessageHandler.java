/*
 * Handler that, on message 0, casts msg.obj to an AdResponse and passes it to EventAdView.showAd;
 * other message codes are ignored.
 */
package com.jalvatia.view;

import android.os.Handler;
import android.os.Message;
import com.jalvatia.response.AdResponse;

final class EventAdMessageHandler extends Handler {

	EventAdMessageHandler(EventAdView view) {
		this.view = view;
	}

	final EventAdView view;

	@Override
	public void handleMessage(final Message msg) {
		if (msg.what == 0) {
			EventAdView.showAd(view, (AdResponse) msg.obj);
		}
	}
}
