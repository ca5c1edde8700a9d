/*
 * Chrome client for the full-screen ad that ignores page progress, where CustomFullChromeClient
 * forwards it to the activity, and leaves console messages to the default handling.
 */
package com.jalvatia.view;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class FullScreenChromeClient extends WebChromeClient {

	FullScreenChromeClient(FullScreenAdView adView) {
		this.adView = adView;
	}

	final FullScreenAdView adView;

	@Override
	public void onProgressChanged(final WebView view, final int newProgress) {
	}

	@Override
	public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
		return super.onConsoleMessage(consoleMessage);
	}
}
