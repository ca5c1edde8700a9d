/*
 * Little-banner ad view at 320 by 25, built like the full banner but with a JavaScript object
 * named littleBridge, a LittleBannerHandler and request type 2. The programmatic constructors
 * create the web view, headers and request fields and hide the view. They then start a
 * LittleBannerContentThread when a network is connected, or send a no-ad message when none is. The
 * inflation constructor does no setup.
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

public class LittleBannerAdBase extends BaseBannerAdView {
	public LittleBannerAdBase(Context context) {
		super(context);
		this.context = context;
		setupLittleBannerView();
	}

	public LittleBannerAdBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LittleBannerAdBase(Context context, AdParameters adParameters) {
		super(context);
		this.context = context;
		this.adParameters = adParameters;
		setupLittleBannerView();
	}

	// Builds the little banner web view and starts loading when a network is available
	private void setupLittleBannerView() {
		// Uses the same encoded base URL and req suffix as the full banner, so the two banner
		// kinds differ only in size, bridge name and type field.
		this.requestURL = (FileUtils
				.rotateAndReverse("4rth3ztltx3jysn3jqngtr44?uyym") + "req");
		this.handler = new LittleBannerHandler(this);
		this.webView = new AdWebView(this.context, 320, 25);
		this.webView
				.addJavascriptInterface(new LittleBannerBridge(this.handler),
						"littleBridge");
		this.webView.setWebViewClient(new BannerWebViewClient());
		this.webView.setBackgroundColor(0);
		this.properties = buildHeaders();
		// Type 2 separates this request from the full banner's type 0; the keys are again
		// abbreviated names.
		HashMap requestFields = new HashMap();
		requestFields.put(
				ParamAbbreviations.getAbbreviations()
						.get("keywordSets"), this.adParameters.getKeywords());
		requestFields.put(
				ParamAbbreviations.getAbbreviations().get("type"), "2");
		this.developerInfo = requestFields;
		setBackgroundColor(0);
		// Connectivity changes are posted to the same handler as the bridge messages.
		this.receiver = new NetworkChangeReceiver(this.handler);
		// Stays hidden but keeps its layout space until something makes it visible.
		setVisibility(INVISIBLE);
		if (NetworkChangeReceiver.isNetworkConnected(this.context)) {
			AdLog.verbose("sogouad", "start add little banner webview");
			startGetLittleBannerThread();
			return;
		}
		((LittleBannerHandler) this.handler).sendNoAdMessage();
	}

	public void startGetLittleBannerThread() {
		// Each call builds a new thread, since a started Thread cannot be restarted.
		this.thread = new LittleBannerContentThread(this);
		this.thread.start();
	}
}
