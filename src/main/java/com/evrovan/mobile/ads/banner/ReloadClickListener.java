/*
 * Reload button handler that reloads the web view, hides the refresh button and sets the stop
 * button INVISIBLE.
 */
package com.evrovan.mobile.ads.banner;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	private AdDisplayActivity webActivity;

	ReloadClickListener(AdDisplayActivity webActivity) {
		this.webActivity = webActivity;
	}

	@Override
	public final void onClick(View view) {
		// Does nothing once the web view has been cleared.
		if (this.webActivity.webView != null) {
			this.webActivity.webView.reload();
			this.webActivity.refreshButton.setVisibility(View.GONE);
			this.webActivity.stopButton.setVisibility(View.INVISIBLE);
		}
	}
}
