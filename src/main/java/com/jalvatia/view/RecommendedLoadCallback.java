/*
 * Relays load events from the recommended ad to the button's own listener. It re-enables the
 * button on ready, error and complete, but not on progress.
 */
package com.jalvatia.view;

import com.jalvatia.listener.AdListener2;
import com.jalvatia.error.AdError;

final class RecommendedLoadCallback implements AdListener2 {

	
	RecommendedLoadCallback(RecommendedButton button, long startTime) {
		this.button = button;
		this.startTime = startTime;
	}
	
	final RecommendedButton button;
	final long startTime;

	@Override
	public void onReady() {
		button.setEnabled(true);
		final long loadedTime = System.currentTimeMillis();
		// onReady is forwarded only if it arrived within loadTimeout ms of startTime. A start at
		// 1000 and a ready at 4500 with a timeout of 3000 gives 3500, which is over the limit, so
		// it is dropped, though the button is still re-enabled.
		if (loadedTime - startTime <= button.loadTimeout
				&& button.listener != null) {
			button.listener.onReady();
		}
	}

	@Override
	public void onError(final AdError error) {
		button.setEnabled(true);
		// reset runs before the listener hears about the error.
		button.reset();
		if (button.listener != null) {
			button.listener.onError(error);
		}
	}

	@Override
	public void onProgress() {
		if (button.listener != null) {
			button.listener.onProgress();
		}
	}

	@Override
	public void onComplete() {
		button.setEnabled(true);
		if (button.listener != null) {
			button.listener.onComplete();
		}
	}
}
