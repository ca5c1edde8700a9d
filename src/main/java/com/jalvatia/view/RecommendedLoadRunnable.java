/*
 * Runnable that acts on a fetched recommended-ad response. It signals onReady first. It then
 * closes the ad with error -500 for an empty response or -600 for the literal text ad close, and
 * otherwise creates the WebView if needed and loads the content.
 */
package com.jalvatia.view;

import android.text.TextUtils;
import com.jalvatia.error.AdError;

final class RecommendedLoadRunnable implements Runnable {

	RecommendedLoadRunnable(CustomRecommendedView view, String message,
			boolean preload) {
		this.view = view;
		this.message = message;
		this.preload = preload;
	}

	final CustomRecommendedView view;
	final String message;
	final boolean preload;

	@Override
	public void run() {
		// onReady goes out before the response is checked, so a listener can get onReady and then
		// onError for the same response.
		if (view.adListener != null) {
			view.adListener.onReady();
		}
		if (TextUtils.isEmpty(message)) {
			if (view.adListener != null) {
				view.adListener.onError(new AdError(-500, "return null"));
			}
			view.closeAd();
		} else if (message.equals("ad close")) {
			if (view.adListener != null) {
				view.adListener.onError(new AdError(-600,
						"ad close"));
			}
			view.closeAd();
		} else {
			// The WebView is created only once and reused for later responses.
			if (view.webView == null) {
				view.createWebView(preload);
			}
			view.loadAdContent(message, preload);
		}
	}
}
