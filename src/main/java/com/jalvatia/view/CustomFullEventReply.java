/*
 * Binds an AdReturnListener to a FullScreenAdView, but both callbacks are empty, so every message
 * and AdError it is given is ignored.
 */
package com.jalvatia.view;

import com.jalvatia.listener.AdReturnListener;
import com.jalvatia.error.AdError;

final class CustomFullEventReply implements AdReturnListener {

	CustomFullEventReply(FullScreenAdView view) {
		this.view = view;
	}

	final FullScreenAdView view;

	@Override
	public void onReturn(final String message) {
	}

	@Override
	public void onReturnError(final AdError error) {
	}
}
