/*
 * Holds a CustomRecommendedView for an AdReturnListener whose two callbacks have empty bodies, so
 * every result passed in is ignored.
 */
package com.jalvatia.view;

import com.jalvatia.listener.AdReturnListener;
import com.jalvatia.error.AdError;

final class RecommendedTypeReply implements AdReturnListener {

	RecommendedTypeReply(CustomRecommendedView view) {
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
