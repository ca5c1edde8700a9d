package com.jalvatia.view;

import com.jalvatia.callback.AdReturnListener;
import com.jalvatia.error.AdError;

final class CustomFullEmptyCallbackB implements AdReturnListener {

	CustomFullEmptyCallbackB(CustomFullAdView view) {
		this.view = view;
	}

	final CustomFullAdView view;

	@Override
	public void onReturn(final String message) {
	}

	@Override
	public void onReturnError(final AdError error) {
	}
}
