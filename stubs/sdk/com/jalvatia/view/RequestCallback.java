/* Stand-in for the jalvatia ad SDK's FixedAdView request callback: hands the answer to the main thread. */
package com.jalvatia.view;

import com.jalvatia.error.AdError;
import com.jalvatia.listener.ResultCallback;
import com.jalvatia.response.AdResponse;

/**
 * An ad is shown; on an error (e.g. no ad) the listener is told and the next refresh is scheduled.
 * Both run on the main thread.
 */
final class RequestCallback implements ResultCallback {
	final FixedAdView view;

	RequestCallback(FixedAdView view) {
		this.view = view;
	}

	@Override
	public void onResult(AdResponse response) {
		FixedAdView.showAd(view, response);
	}

	@Override
	public void onError(final AdError error) {
		view.handler.post(new Runnable() {
			@Override
			public void run() {
				if (view.listener != null) {
					view.listener.onError(error);
				}
				FixedAdView.scheduleTopTasks(view, view.timeoutSeconds);
			}
		});
	}
}
