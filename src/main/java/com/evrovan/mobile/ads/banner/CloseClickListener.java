/*
 * Close-button handler that stops and destroys the activity's web view, if there is one, and then
 * finishes the activity.
 */
package com.evrovan.mobile.ads.banner;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	private AdDisplayActivity webActivity;

	CloseClickListener(AdDisplayActivity webActivity) {
		this.webActivity = webActivity;
	}

	@Override
	public final void onClick(View view) {
		if (this.webActivity.webView != null) {
			this.webActivity.webView.stopLoading();
			this.webActivity.webView.destroy();
		}
		this.webActivity.finish();
	}
}
