/*
 * Runnable that reports an AdError with code -700 and the shown message to the fixed ad view's
 * listener, which must be non-null when this runs.
 */
package com.jalvatia.view;

import com.jalvatia.error.AdError;

final class FixedAdLevelErrorRunnable implements Runnable {

	FixedAdLevelErrorRunnable(FixedAdView view) {
		this.view = view;
	}

	final FixedAdView view;

	@Override
	public void run() {
		view.listener.onError(new AdError(-700, "lowest support level 2.3.3"));
	}
}
