/* Stand-in for the evrovan ad SDK's BannerWebViewClient: a link clicked in a banner opens the ad page. */
package com.evrovan.mobile.ads.banner;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BannerWebViewClient extends WebViewClient {
	public BannerWebViewClient() {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		AdDisplayActivity.open(view.getContext(), url, null);
		return true;
	}
}
