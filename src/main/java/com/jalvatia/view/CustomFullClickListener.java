package com.jalvatia.view;

import android.view.View;

final class CustomFullClickListener implements View.OnClickListener {

	CustomFullClickListener(CustomFullAdView view) {
		this.view = view;
	}

	final CustomFullAdView view;

	@Override
	public void onClick(final View v) {
		view.doReportClicked();
		view.closeAd();
	}
}
