/*
 * Runnable that hides the recommended view with GONE, taking it out of layout, for posting to the
 * view's thread.
 */
package com.jalvatia.view;

import android.view.View;

final class RecommendedHideRunnable implements Runnable {

	RecommendedHideRunnable(CustomRecommendedView view) {
		this.view = view;
	}

	final CustomRecommendedView view;

	@Override
	public void run() {
		view.setVisibility(View.GONE);
	}
}
