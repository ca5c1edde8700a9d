/* Stand-in for the jalvatia ad SDK's ListenerErrorRunnable: the full-screen ad's too-old-system error. */
package com.jalvatia.view;

import com.jalvatia.error.AdError;

final class ListenerErrorRunnable implements Runnable {
	final FullScreenAdView view;

	ListenerErrorRunnable(FullScreenAdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.listener.onError(new AdError(-700, "lowest support level 2.3.3"));
	}
}
