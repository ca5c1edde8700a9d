/*
 * Steps AdDisplayActivity's web view back one page when it can, then shows the forward button's
 * normal image because going back leaves a page to go forward to.
 */
package com.evrovan.mobile.ads.banner;

import android.view.View;

final class GoBackClickListener implements View.OnClickListener {
	
	GoBackClickListener(AdDisplayActivity owner) {
		this.owner=owner;
	}
	
	private AdDisplayActivity owner;

	@Override
	public final void onClick(View v) {
		if (owner.webView != null && owner.webView.canGoBack()) {
			owner.webView.goBack();
			owner.goForwardButton.setImageDrawable(owner.goForwardNormal);
		}
	}

	

}
