/*
 * Key listener for the full-screen ad that makes the back key dismiss the ad.
 */
package com.jalvatia.view;

import android.view.KeyEvent;
import android.view.View;

final class CustomFullKeyListener implements View.OnKeyListener {

	CustomFullKeyListener(FullScreenAdView view) {
		this.adView = view;
	}

	final FullScreenAdView adView;

	@Override
	public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			adView.dismiss();
			// Returning true consumes the back key so it does not also reach the activity, while
			// every other key returns false and passes through.
			return true;
		}
		return false;
	}
}
