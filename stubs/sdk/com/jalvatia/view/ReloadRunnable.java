/* Stand-in for the jalvatia ad SDK's FixedAdView reload task: waits for a request already under way. */
package com.jalvatia.view;

/**
 * Posted when another view asked the server less than 16 s ago and no ad is cached yet: instead of
 * asking again now, the request stays pending until the next refresh.
 */
final class ReloadRunnable implements Runnable {
	final FixedAdView view;

	ReloadRunnable(FixedAdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.pendingRequest = true;
		view.scheduleTasks(view.timeoutSeconds, false);
	}
}
