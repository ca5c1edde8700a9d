/*
 * Runnable posted after a failed recommended-view load that passes the error to the view's
 * adListener when one is set.
 */
package com.jalvatia.view;

import com.jalvatia.error.AdError;

final class RecommendedViewErrorRunnable implements Runnable {

	
	RecommendedViewErrorRunnable(
			RecommendedViewLoadCallback callback, AdError error) {
		this.callback = callback;
		this.error = error;
	}

	final RecommendedViewLoadCallback callback;
	final AdError error;

	@Override
	public void run() {
		if (callback.view.adListener != null) {
			callback.view.adListener.onError(error);
		}
	}
}
