/* Stand-in for the offers SDK's WebViewClient of OffersWebView: hides the progress bar once a page
 * has loaded. */
package com.torberio.font;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class OfferWebViewClient extends WebViewClient {
	final OffersWebView owner;

	OfferWebViewClient(OffersWebView owner) {
		this.owner = owner;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (owner.progressBar != null) {
			owner.progressBar.setVisibility(View.GONE);
		}
	}
}
