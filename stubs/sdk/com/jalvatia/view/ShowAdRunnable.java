/* Stand-in for the jalvatia ad SDK's FixedAdView show task: shows one ad answer on the main thread. */
package com.jalvatia.view;

import android.view.View;
import android.webkit.WebView;

import com.jalvatia.response.AdResponse;

/**
 * Status 0 is the server's html ad: it is loaded into the next web view, which then replaces the
 * one shown. Any other status shows an AdMob banner.
 */
final class ShowAdRunnable implements Runnable {
	final FixedAdView view;
	final AdResponse ad;

	ShowAdRunnable(FixedAdView view, AdResponse ad) {
		this.view = view;
		this.ad = ad;
	}

	@Override
	public void run() {
		if (ad.getStatus() != 0) {
			FixedAdView.showAdMobAd(view, ad);
			return;
		}
		FixedAdView.showHtmlAd(view, ad);
		WebView shown = view.webMode == 2 ? view.lastWebView : view.webView;
		if (shown != null) {
			if (shown.getParent() != view) {
				view.removeAllViews();
				view.addView(shown);
			}
			view.setVisibility(View.VISIBLE);
		}
	}
}
