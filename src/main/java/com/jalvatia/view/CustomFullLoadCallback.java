/*
 * Receives the ad request's result for the full-screen view and records it in FullScreenAdView's
 * static lastPlan and lastPlanIndex. It then moves the work onto the view's handler. A non-empty
 * result is sent as message 0, which CustomFullMessageHandler turns into a showPlan call. It is
 * followed by a posted CustomFullSuccessRunnable that fires onReady, while a failure posts
 * CustomFullErrorRunnable instead.
 */
package com.jalvatia.view;

import android.os.Message;
import android.text.TextUtils;
import com.jalvatia.listener.AdReturnListener;
import com.jalvatia.error.AdError;
import com.jalvatia.request.AdRequest2;

final class CustomFullLoadCallback implements AdReturnListener {

	CustomFullLoadCallback(FullScreenAdView view, AdRequest2 adRequest) {
		this.view = view;
		this.request = adRequest;
		preload = true;
	}

	final FullScreenAdView view;
	final AdRequest2 request;
	final boolean preload;

	@Override
	public void onReturn(final String message) {
		FullScreenAdView.lastPlanIndex = request.getStatus();
		FullScreenAdView.lastPlan = message;
		if (preload) {
			view.state = 2;
		}
		// An empty or null result still updates the statics and state, but nothing is shown and
		// the listener is not told.
		if (!TextUtils.isEmpty(message)) {
			if (view.handler != null) {
				final Message msg = Message.obtain(view.handler, 0);
				msg.obj = message;
				// arg1 carries the preload flag as 1 or 0, and the handler turns it back into a
				// boolean with arg1 == 1.
				msg.arg1 = preload ? 1 : 0;
				view.handler.sendMessage(msg);
				// Both go onto the same handler queue in order, so the listener's onReady runs
				// after showPlan has handled the message.
				view.handler.post(new CustomFullSuccessRunnable(this));
			}
		}
	}

	@Override
	public void onReturnError(final AdError error) {
		// Clearing lastPlan on failure keeps an earlier result from being reused.
		FullScreenAdView.lastPlan = null;
		if (preload) {
			view.state = 4;
		} else {
			FullScreenAdView.sendEventCount(view, 0);
		}
		if (view.handler != null) {
			view.handler.post(new CustomFullErrorRunnable(this, error));
		}
	}
}
