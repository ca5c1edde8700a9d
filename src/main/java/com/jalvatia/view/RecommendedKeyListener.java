/*
 * Key listener for the recommended view that makes back close the ad and consumes it; other keys
 * return false and pass through.
 */
package com.jalvatia.view;

import android.view.KeyEvent;
import android.view.View;

final class RecommendedKeyListener implements android.view.View.OnKeyListener {

	RecommendedKeyListener(CustomRecommendedView view) {
		this.view = view;
	}

	final CustomRecommendedView view;

	@Override
	public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			view.closeAd();
			return true;
		}
		return false;
	}
}
