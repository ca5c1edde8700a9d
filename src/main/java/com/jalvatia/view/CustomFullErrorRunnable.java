/*
 * Runnable posted to the full-screen view's handler after a failed ad load. It hands the error to
 * the view's listener when one is set, then hides the view with GONE.
 */
package com.jalvatia.view;

import android.view.View;
import com.jalvatia.error.AdError;

final class CustomFullErrorRunnable implements Runnable {

	CustomFullErrorRunnable(CustomFullLoadCallback parentCallback, AdError error) {
		this.parentCallback = parentCallback;
		this.error = error;
	}

	final CustomFullLoadCallback parentCallback;
	final AdError error;

	@Override
	public void run() {
		if (parentCallback.view.listener != null) {
			parentCallback.view.listener.onError(error);
		}
		// The hide runs whether or not a listener exists, so a failed load always takes the view
		// out of layout.
		parentCallback.view.setVisibility(View.GONE);
	}
}
