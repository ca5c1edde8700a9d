package com.jalvatia.view;

import com.jalvatia.listener.AdReturnListener;
import com.jalvatia.error.AdError;

final class RecommendedViewLoadCallback implements AdReturnListener {

	
	RecommendedViewLoadCallback(CustomRecommendedView recommendedView,
			boolean isPrimary) {
		this.view = recommendedView;
		this.isPrimary = isPrimary;
	}

	final boolean isPrimary;
	final CustomRecommendedView view;

	@Override
	public void onReturn(String message) {
		CustomRecommendedView.lastResponse = message;
		if (isPrimary) {
			view.state = 2;
		}
		view.showHtml(message, isPrimary);
	}

	@Override
	public void onReturnError(AdError error) {
		CustomRecommendedView.lastResponse = null;
		if (isPrimary) {
			view.state = 4;
		} else {
			view.requestAdByType(0);
		}

		if (view.handler != null) {
			view.handler.post(new RecommendedViewErrorRunnable(this, error));
		}
	}
}
