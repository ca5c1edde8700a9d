/*
 * Moves AdDisplayActivity's web view forward one page when it has forward history; unlike the back
 * handler, it changes no button image afterwards.
 */
package com.evrovan.mobile.ads.banner;

import android.view.View;

final class GoForwardClickListener implements View.OnClickListener {
	private AdDisplayActivity webActivity;

	GoForwardClickListener(AdDisplayActivity webActivity) {
		this.webActivity = webActivity;
	}

	@Override
	public final void onClick(View view) {
		// Does nothing when the web view is gone or has no forward history.
		if ((this.webActivity.webView != null)
				&& (this.webActivity.webView.canGoForward()))
			this.webActivity.webView.goForward();
	}
}
