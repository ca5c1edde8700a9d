package com.jalvatia.view;

final class EventAdRefreshRunnable implements Runnable {

	EventAdRefreshRunnable(EventAdView view) {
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
