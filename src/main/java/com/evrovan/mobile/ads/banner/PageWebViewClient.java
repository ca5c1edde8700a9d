package com.evrovan.mobile.ads.banner;

import android.graphics.Bitmap;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovan.mobile.util.AdLog;

import java.util.Timer;

/**
 * Drives the toolbar, progress indicators and timeout timer of AdDisplayActivity from page
 * lifecycle callbacks.
 */
final class PageWebViewClient extends WebViewClient {
	AdDisplayActivity activity;

	PageWebViewClient(AdDisplayActivity paramAdDisplayActivity) {
		this.activity = paramAdDisplayActivity;
	}

	@Override
	public final void onLoadResource(WebView paramWebView, String paramString) {
		super.onLoadResource(paramWebView, paramString);
	}

	@Override
	public final void onPageFinished(WebView paramWebView, String paramString) {
		AdLog.info("sogouad", "page finish");
		AdDisplayActivity localAdDisplayActivity = this.activity;
		// retryCount counts finished pages, including redirects and reloads. The check below
		// depends on it reaching exactly 1.
		localAdDisplayActivity.retryCount = (1 + localAdDisplayActivity.retryCount);
		super.onPageFinished(paramWebView, paramString);
		this.activity.stopButton.setVisibility(8);
		this.activity.refreshButton.setVisibility(0);
		this.activity.refreshButton
				.setImageDrawable(this.activity.refreshNormal);
		this.activity.progressBar.setVisibility(8);
		this.activity.loadingText.setVisibility(8);
		if (AdDisplayActivity.loadingDialog != null) {
			AdDisplayActivity.loadingDialog.dismiss();
		}
		// Only the first finished page starts the report thread
		if ((this.activity.retryCount == 1) && (!this.activity.countSent)) {
			Thread localThread = new Thread(this.activity.pvRunnable);
			// moneyCount is the load time in ms since onPageStarted set count. For example, start
			// at 1000 and finish at 2200 gives 1200.
			this.activity.moneyCount = (System.currentTimeMillis() - this.activity.count);
			localThread.start();
		}
		if (this.activity.webView != null) {
			if (AdDisplayActivity.loadingDialog != null) {
				AdDisplayActivity.loadingDialog.dismiss();
			}
			this.activity.webView.setVisibility(0);
			// Lets the web view fetch network images now that the page is shown.
			this.activity.webView.getSettings().setBlockNetworkImage(false);
		}
		// Cancelling here keeps the timeout task from firing for a page that already loaded.
		if (this.activity.timer != null) {
			this.activity.timer.cancel();
			this.activity.timer.purge();
		}
	}

	@Override
	public final void onPageStarted(WebView paramWebView, String paramString,
			Bitmap paramBitmap) {
		AdLog.info("sogouad", "page start");
		super.onPageStarted(paramWebView, paramString, paramBitmap);
		this.activity.refreshButton.setVisibility(8);
		this.activity.stopButton.setVisibility(0);
		// Start time for the load duration computed in onPageFinished.
		this.activity.count = System.currentTimeMillis();
		this.activity.progressBar.setVisibility(0);
		this.activity.loadingText.setVisibility(0);
		if (this.activity.webView != null) {
			// INVISIBLE keeps its layout space but hides partial content until the page finishes.
			this.activity.webView.setVisibility(4);
		}
		// A new Timer is created on every page start. It is cancelled only in onPageFinished or by
		// ProgressTimeoutTask, which dismisses the loading dialog when the page is not finished
		// within 10 s.
		this.activity.timer = new Timer();
		this.activity.timer.schedule(new ProgressTimeoutTask(this), 10000);
	}

	@Override
	public final void onReceivedError(WebView paramWebView, int paramInt,
			String paramString1, String paramString2) {
		AdLog.info("sogouad", "errorCode:" + paramInt + paramString1
				+ paramString2);
		// Errors only dismiss the dialog. Toolbar and progress state stay as onPageStarted left
		// them.
		if (AdDisplayActivity.loadingDialog != null) {
			AdDisplayActivity.loadingDialog.dismiss();
		}
	}

	@Override
	public final void onReceivedHttpAuthRequest(WebView paramWebView,
			HttpAuthHandler paramHttpAuthHandler, String paramString1,
			String paramString2) {
		super.onReceivedHttpAuthRequest(paramWebView, paramHttpAuthHandler,
				paramString1, paramString2);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView paramWebView,
			String paramString) {
		// Every navigation stays inside this web view. Returning true keeps the system from
		// handling the URL itself.
		paramWebView.loadUrl(paramString);
		this.activity.goBackButton.setImageDrawable(this.activity.goBackNormal);
		return true;
	}
}
