package com.jalvatia.view;

import com.jalvatia.callback.AdReturnListener;
import com.jalvatia.error.AdError;

final class RecommendedEmptyCallbackA implements AdReturnListener {

	RecommendedEmptyCallbackA(RecommendedView view) {
		this.view = view;
	}

	final RecommendedView view;

	@Override
	public void onReturn(String message) {
	}

	@Override
	public void onReturnError(AdError error) {
	}
}
