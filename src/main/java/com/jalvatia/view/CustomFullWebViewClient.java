/*
 * WebViewClient for the full-screen ad. When the page finishes, it shows the close button, updates
 * state and visibility, and reports the open and the load time. A tapped link either starts an APK
 * download or opens the URL outside the WebView, and a non-APK link then makes the ad dismiss and
 * reload.
 */
package com.jalvatia.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.jalvatia.monitor.DownloadController;

final class CustomFullWebViewClient extends WebViewClient {

	CustomFullWebViewClient(FullScreenAdView adView) {
		this.adView = adView;
	}

	final FullScreenAdView adView;

	@Override
	public void onPageFinished(final WebView view, final String url) {
		super.onPageFinished(view, url);
		// 如果广告关闭小按钮不为空，那么显示小按钮
		if (adView.closeButton != null) {
			if (adView.closeButton.getVisibility() != View.VISIBLE) {
				adView.closeButton.setVisibility(View.VISIBLE);
			}
		}
		// When enabled, state becomes 3, and the view becomes visible only if isShown; otherwise
		// it stays INVISIBLE but still drops the display notice. When not enabled, only the open
		// report is sent.
		if (adView.enabled) {
			adView.state = 3;
			if (adView.isShown) {
				// openStartMillis is stamped just before the open is reported, marking when the ad
				// became visible.
				adView.openStartMillis = System.currentTimeMillis();
				adView.doReportOpen();
				if (adView.listener != null) {
					adView.listener.onProgress();
				}
				adView.setVisibility(View.VISIBLE);
				adView.removeDisplayNotice();
				if (adView.webView != null) {
					adView.webView.invalidate();
				}
			} else {
				adView.setVisibility(View.INVISIBLE);
				adView.removeDisplayNotice();
			}
		} else {
			adView.doReportOpen();
		}
		// Load time is reported only when displayStartMillis was set; a start at 1000 ms and a
		// finish at 1800 ms reports 800.
		if (adView.enabled && adView.displayStartMillis != 0) {
			final int delay = (int) (System.currentTimeMillis() - adView.displayStartMillis);
			adView.doReportLoaded(delay);
		}

	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		final Uri uri = Uri.parse(url);
		final String lastPathSegment = uri.getLastPathSegment();
		// A link whose last path segment ends in .apk goes to DownloadController with type 2 and
		// counts as a click; /files/app.apk matches, while a URL with no path gives an empty
		// segment and does not.
		if (!TextUtils.isEmpty(lastPathSegment) && lastPathSegment.endsWith(".apk")) {
			DownloadController.getInstance(adView.context).handleDownloadRequest(adView.context, url,
					2);
			adView.doReportClicked(true);
		} else {
			// Other links open outside the WebView, trying the stock browser, then Chrome, then
			// any app that handles ACTION_VIEW; each failure falls through to the next, and the
			// last failure is swallowed.
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			try {
				adView.context.startActivity(intent);
			} catch (final Exception e0) {
				try {
					final Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.addCategory(Intent.CATEGORY_DEFAULT);
					intent2.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
					adView.context.startActivity(intent2);
				} catch (final Exception e1) {
					final Intent defaultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					defaultIntent.addCategory(Intent.CATEGORY_DEFAULT);
					try {
						adView.context.startActivity(defaultIntent);
					} catch (final Exception e2) {
						// 没有可打开链接的应用时忽略
					}
				}
			}
			// This runs after the open attempts whether or not any of them succeeded.
			FullScreenAdView.dismissAndReload(adView, true);
		}
		// Returning true keeps the WebView from loading the URL itself in every case.
		return true;
	}
}
