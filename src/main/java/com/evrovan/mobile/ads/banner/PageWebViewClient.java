package com.evrovan.mobile.ads.banner;

import android.graphics.Bitmap;
import android.view.View;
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

	PageWebViewClient(AdDisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		AdLog.info("sogouad", "page finish");
		// Counts finished pages, including redirects and reloads. The check below
		// depends on it reaching exactly 1.
		this.activity.finishedPages++;
		super.onPageFinished(view, url);
		this.activity.stopButton.setVisibility(View.GONE);
		this.activity.refreshButton.setVisibility(View.VISIBLE);
		this.activity.refreshButton
				.setImageDrawable(this.activity.refreshNormal);
		this.activity.progressBar.setVisibility(View.GONE);
		this.activity.loadingText.setVisibility(View.GONE);
		if (AdDisplayActivity.loadingDialog != null) {
			AdDisplayActivity.loadingDialog.dismiss();
		}
		// Only the first finished page starts the report thread
		if ((this.activity.finishedPages == 1) && (!this.activity.countSent)) {
			Thread reportThread = new Thread(this.activity.pvRunnable);
			// The load time in ms since onPageStarted set loadStart. For example, start
			// at 1000 and finish at 2200 gives 1200.
			this.activity.loadTime = (System.currentTimeMillis() - this.activity.loadStart);
			reportThread.start();
		}
		if (this.activity.webView != null) {
			if (AdDisplayActivity.loadingDialog != null) {
				AdDisplayActivity.loadingDialog.dismiss();
			}
			this.activity.webView.setVisibility(View.VISIBLE);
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
	public final void onPageStarted(WebView view, String url,
			Bitmap favicon) {
		AdLog.info("sogouad", "page start");
		super.onPageStarted(view, url, favicon);
		this.activity.refreshButton.setVisibility(View.GONE);
		this.activity.stopButton.setVisibility(View.VISIBLE);
		// Start time for the load duration computed in onPageFinished.
		this.activity.loadStart = System.currentTimeMillis();
		this.activity.progressBar.setVisibility(View.VISIBLE);
		this.activity.loadingText.setVisibility(View.VISIBLE);
		if (this.activity.webView != null) {
			// INVISIBLE keeps its layout space but hides partial content until the page finishes.
			this.activity.webView.setVisibility(View.INVISIBLE);
		}
		// A new Timer is created on every page start. It is cancelled only in onPageFinished or by
		// ProgressTimeoutTask, which dismisses the loading dialog when the page is not finished
		// within 10 s.
		this.activity.timer = new Timer();
		this.activity.timer.schedule(new ProgressTimeoutTask(this), 10000);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		AdLog.info("sogouad", "errorCode:" + errorCode + description
				+ failingUrl);
		// Errors only dismiss the dialog. Toolbar and progress state stay as onPageStarted left
		// them.
		if (AdDisplayActivity.loadingDialog != null) {
			AdDisplayActivity.loadingDialog.dismiss();
		}
	}

	@Override
	public final void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host,
			String realm) {
		super.onReceivedHttpAuthRequest(view, handler,
				host, realm);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view,
			String url) {
		// Every navigation stays inside this web view. Returning true keeps the system from
		// handling the URL itself.
		view.loadUrl(url);
		this.activity.goBackButton.setImageDrawable(this.activity.goBackNormal);
		return true;
	}
}
