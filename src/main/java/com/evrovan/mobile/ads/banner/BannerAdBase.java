/*
 * Banner ad view at 320 by 50. Its programmatic constructors build a web view, attach a JavaScript
 * object named bridge that posts to a BannerHandler, and prepare request headers and fields with
 * type 0. The view starts invisible. If a network is connected, a BannerContentThread fetches the
 * content; otherwise the handler receives a no-ad message. The inflation constructor skips all of
 * this.
 */
package com.evrovan.mobile.ads.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.evrovan.mobile.ads.AdParameters;
import com.evrovan.mobile.util.AdLog;
import com.evrovan.mobile.util.FileUtils;
import com.evrovan.mobile.util.NetworkChangeReceiver;
import com.evrovan.mobile.util.ParamAbbreviations;

import java.util.HashMap;

public class BannerAdBase extends BaseBannerAdView {
	public BannerAdBase(Context context) {
		super(context);
		this.context = context;
		setupBannerView();
	}

	public BannerAdBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerAdBase(Context context, AdParameters adParameters) {
		super(context);
		this.context = context;
		this.adParameters = adParameters;
		setupBannerView();
	}

	// Builds the banner web view and starts loading when a network is available
	private void setupBannerView() {
		// The request URL is an encoded string decoded by FileUtils, followed by the suffix req.
		this.requestURL = (FileUtils
				.rotateAndReverse("4rth3ztltx3jysn3jqngtr44?uyym") + "req");
		this.handler = new BannerHandler(this);
		this.webView = new AdWebView(this.context, 320, 50);
		this.webView.addJavascriptInterface(
				new BannerBridge(this.handler), "bridge");
		this.webView.setWebViewClient(new BannerWebViewClient());
		this.webView.setBackgroundColor(0);
		this.properties = buildHeaders();
		// The map keys come from the abbreviation table, so the field names sent are the
		// abbreviated forms of keywordSets and type.
		HashMap requestFields = new HashMap();
		requestFields.put(
				ParamAbbreviations.getAbbreviations()
						.get("keywordSets"), this.adParameters.getKeywords());
		requestFields.put(
				ParamAbbreviations.getAbbreviations().get("type"), "0");
		this.developerInfo = requestFields;
		setBackgroundColor(0);
		// The receiver shares the handler, so connectivity changes reach the same message queue as
		// bridge calls.
		this.receiver = new NetworkChangeReceiver(this.handler);
		// INVISIBLE keeps the layout space reserved while the view is hidden, unlike GONE.
		setVisibility(INVISIBLE);
		if (NetworkChangeReceiver.isNetworkConnected(this.context)) {
			AdLog.verbose("sogouad", "start add banner webview");
			startGetBannerThread();
			return;
		}
		((BannerHandler) this.handler).sendNoAdMessage();
	}

	public void startGetBannerThread() {
		// Creates a new thread on each call, because a Thread instance can be started only once.
		this.thread = new BannerContentThread(this);
		this.thread.start();
	}
}
