package com.jalvatia.view;

import android.view.View;

final class RecommendedHideRunnable implements Runnable {

	RecommendedHideRunnable(RecommendedView view) {
		this.view = view;
	}

	final RecommendedView view;

	@Override
	public void run() {
		view.setVisibility(View.GONE);
	}
}
