/* Stand-in for the jalvatia ad SDK's FixedAdView timeout task: ends the shown ad's time. */
package com.jalvatia.view;

import android.view.View;

/**
 * Runs when the shown ad's time (the server's timeout) is up: the cached ad is dropped so the
 * next load asks the server. A top task, scheduled after a failed request, also hides the
 * outdated ad.
 */
final class TimeoutTask implements Runnable {
	final FixedAdView view;
	final boolean top;

	TimeoutTask(FixedAdView view, boolean top) {
		this.view = view;
		this.top = top;
	}

	@Override
	public void run() {
		FixedAdView.clearLastAd();
		if (top) {
			view.setVisibility(View.GONE);
		}
	}
}
