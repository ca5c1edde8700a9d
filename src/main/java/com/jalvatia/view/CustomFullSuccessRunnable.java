/*
 * Runnable posted after a successful load that calls onReady on the full-screen view's listener
 * when one is set.
 */
package com.jalvatia.view;

final class CustomFullSuccessRunnable implements Runnable {

	CustomFullSuccessRunnable(CustomFullLoadCallback callback) {
		this.callback = callback;
	}

	final CustomFullLoadCallback callback;

	@Override
	public void run() {
		if (callback.view.listener != null) {
			callback.view.listener.onReady();
		}
	}
}
