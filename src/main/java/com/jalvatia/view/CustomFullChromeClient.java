/*
 * Chrome client for the full-screen ad's WebView that forwards page-load progress to the hosting
 * activity's progress indicator and leaves console messages to the default handling.
 */
package com.jalvatia.view;

import android.app.Activity;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class CustomFullChromeClient extends WebChromeClient {

	CustomFullChromeClient(FullScreenAdView view) {
		this.view = view;
	}

	final FullScreenAdView view;

	@Override
	public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
		return super.onConsoleMessage(consoleMessage);
	}

	/**
	 * WebView reports progress from 0 to 100, and multiplying by 100 maps it onto the 0 to 10000
	 * range that Activity.setProgress uses, so 50 becomes 5000.
	 */
	@Override
	public void onProgressChanged(final WebView webView, final int newProgress) {
		((Activity) view.context).setProgress(newProgress * 100);
	}
}
