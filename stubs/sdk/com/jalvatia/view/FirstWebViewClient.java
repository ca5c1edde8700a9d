/* Stand-in for the jalvatia ad SDK's FixedAdView web view client: opens a clicked ad. */
package com.jalvatia.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A link clicked in the banner opens in the browser, not in the banner.
 */
class FirstWebViewClient extends WebViewClient {
	final FixedAdView view;

	FirstWebViewClient(FixedAdView view) {
		this.view = view;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			view.context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
