/*
 * Click listener for the full-screen ad that reports every tap to its view through
 * doReportClicked(true).
 */
package com.jalvatia.view;

import android.view.View;

final class CustomFullClickListener implements View.OnClickListener {

	CustomFullClickListener(FullScreenAdView view) {
		this.view = view;
	}

	final FullScreenAdView view;

	@Override
	public void onClick(final View v) {
		view.doReportClicked(true);
	}
}
