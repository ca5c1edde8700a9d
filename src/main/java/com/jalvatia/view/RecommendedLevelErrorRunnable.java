/*
 * Runnable that reports an AdError with code -700 and the shown message to the recommended
 * button's listener, which must be non-null when it runs.
 */
package com.jalvatia.view;

import com.jalvatia.error.AdError;

final class RecommendedLevelErrorRunnable implements Runnable {

	
	RecommendedLevelErrorRunnable(RecommendedButton button) {
		this.button = button;
	}
	
	final RecommendedButton button;

	@Override
	public void run() {
		button.listener.onError(new AdError(-700, "lowest support level 2.3.3"));
	}
}
