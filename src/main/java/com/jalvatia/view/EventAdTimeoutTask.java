/*
 * When run, hides the view's ad first and then, if a listener is set, reports completion to it.
 */
package com.jalvatia.view;

final class EventAdTimeoutTask implements Runnable {

	EventAdTimeoutTask(EventAdView view) {
		this.view = view;
	}

	final EventAdView view;

	@Override
	public void run() {
		EventAdView.hideAd(view);
		if (view.adListener != null) {
			view.adListener.onComplete();
		}
	}
}
