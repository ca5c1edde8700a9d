/* Stand-in for the jalvatia ad SDK's FixedAdView refresh task: loads the next banner. */
package com.jalvatia.view;

/**
 * Posted every refreshInterval seconds; loads the view's request again.
 */
final class RefreshTask implements Runnable {
	final FixedAdView view;

	RefreshTask(FixedAdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.loadAd(view.adRequest);
	}
}
