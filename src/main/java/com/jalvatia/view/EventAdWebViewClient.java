/*
 * WebViewClient for the event ad that keeps every link out of the WebView. .apk links go to
 * DownloadController with type 1, and other links open in an outside browser. Unlike the
 * full-screen clients, it reports no click and does not dismiss the view.
 */
package com.jalvatia.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.jalvatia.monitor.DownloadController;

final class EventAdWebViewClient extends android.webkit.WebViewClient {

	EventAdWebViewClient(EventAdView view) {
		this.view = view;
	}

	final EventAdView view;

	/**
	 * Only defers to the default behaviour.
	 */
	@Override
	public void onPageStarted(final WebView webView, final String url, final Bitmap favicon) {
		super.onPageStarted(webView, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
		final Uri uri = Uri.parse(url);
		final String lastPathSegment = uri.getLastPathSegment();
		// getLastPathSegment gives null for a URL with no path, which TextUtils.isEmpty counts as
		// empty, so such links take the browser branch.
		if (!TextUtils.isEmpty(lastPathSegment) && lastPathSegment.endsWith(".apk")) {
			DownloadController.getInstance(view.context).handleDownloadRequest(view.context, url,
					1);
		} else {
			// Tries the stock browser, then Chrome, then any ACTION_VIEW handler, each on the
			// previous one's failure; when no app can open the link, it is silently dropped.
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			try {
				view.context.startActivity(intent);
			} catch (final Exception e0) {
				try {
					final Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.addCategory(Intent.CATEGORY_DEFAULT);
					intent1.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
					view.context.startActivity(intent1);
				} catch (final Exception e1) {
					try {
						final Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent2.addCategory(Intent.CATEGORY_DEFAULT);
						view.context.startActivity(intent2);
					} catch (final Exception e2) {
						// 没有可打开链接的应用时忽略
					}
				}
			}
		}
		// Returning true stops the WebView from navigating for every link, whether downloaded,
		// opened or dropped.
		return true;
	}

}
