/*
 * Handles the recommended view's ad request result and stores it in the static lastResponse. On
 * success it sets state 2 when preloading and passes the text to showHtml. On failure it clears
 * lastResponse, then sets state 4 when preloading or calls requestAdByType(0) otherwise. It then
 * posts the error to the listener through the view's handler.
 */
package com.jalvatia.view;

import com.jalvatia.listener.AdReturnListener;
import com.jalvatia.error.AdError;

final class RecommendedViewLoadCallback implements AdReturnListener {

	
	RecommendedViewLoadCallback(CustomRecommendedView recommendedView,
			boolean preload) {
		this.view = recommendedView;
		this.preload = preload;
	}

	final boolean preload;
	final CustomRecommendedView view;

	@Override
	public void onReturn(String message) {
		CustomRecommendedView.lastResponse = message;
		if (preload) {
			view.state = 2;
		}
		// The message is passed on even when empty, and showHtml runs directly on the thread that
		// delivered the result rather than through the handler.
		view.showHtml(message, preload);
	}

	@Override
	public void onReturnError(AdError error) {
		CustomRecommendedView.lastResponse = null;
		if (preload) {
			view.state = 4;
		} else {
			view.requestAdByType(0);
		}

		// Without a handler, the listener is not told of the failure.
		if (view.handler != null) {
			view.handler.post(new RecommendedViewErrorRunnable(this, error));
		}
	}
}
