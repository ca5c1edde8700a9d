package com.evrovan.mobile.ads.banner;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private AdDisplayActivity webActivity;

	BackClickListener(AdDisplayActivity paramAdDisplayActivity) {
		this.webActivity = paramAdDisplayActivity;
	}

	@Override
	public final void onClick(View paramView) {
		// Does nothing when the web view is gone or has no forward history.
		if ((this.webActivity.webView != null)
				&& (this.webActivity.webView.canGoForward()))
			this.webActivity.webView.goForward();
	}
}
