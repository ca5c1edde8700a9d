package com.jalvatia.view;

import com.jalvatia.callback.AdReturnListener;
import com.jalvatia.error.AdError;

final class RecommendedViewLoadCallback implements AdReturnListener {

	
	RecommendedViewLoadCallback(RecommendedView recommendedView,
			boolean isPrimary) {
		this.view = recommendedView;
		this.isPrimary = isPrimary;
	}

	final boolean isPrimary;
	final RecommendedView view;

	@Override
	public void onReturn(String message) {
		RecommendedView.cachedMessage = message;
		if (isPrimary) {
			view.adState = 2;
		}
		view.handleResult(message, isPrimary);
	}

	@Override
	public void onReturnError(AdError error) {
		RecommendedView.cachedMessage = null;
		if (isPrimary) {
			view.adState = 4;
		} else {
			view.handleLoadError();
		}

		if (view.handler != null) {
			view.handler.post(new RecommendedViewErrorRunnable(this, error));
		}
	}
}
