/*
 * Click listener for the full-screen ad that reports a tap through doReportClicked(true), the same
 * call the ad's click listener makes.
 */
package com.jalvatia.view;

import android.view.View;

final class FullScreenCloseListener implements View.OnClickListener {

	FullScreenCloseListener(FullScreenAdView adView) {
		this.adView = adView;
	}

	final FullScreenAdView adView;

	@Override
	public void onClick(final View v) {
		adView.doReportClicked(true);
	}
}
