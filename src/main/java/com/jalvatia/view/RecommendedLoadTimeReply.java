/*
 * Keeps a CustomRecommendedView as an AdReturnListener, but both callbacks are empty, so any
 * message or AdError it gets is dropped.
 */
package com.jalvatia.view;

import com.jalvatia.listener.AdReturnListener;
import com.jalvatia.error.AdError;

final class RecommendedLoadTimeReply implements AdReturnListener {

	RecommendedLoadTimeReply(CustomRecommendedView view) {
		this.view = view;
	}

	final CustomRecommendedView view;

	@Override
	public void onReturn(String message) {
	}

	@Override
	public void onReturnError(AdError error) {
	}
}
