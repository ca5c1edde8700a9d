/* Stand-in for the evrovan ad SDK's BaseBannerAdView: the banner fields and how a banner page is shown. */
package com.evrovan.mobile.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.mobile.ads.AdParameters;
import com.evrovan.mobile.ads.AdView;
import com.evrovan.mobile.ads.event.BannerFailedEvent;
import com.evrovan.mobile.ads.event.BannerSuccessEvent;
import com.torberio.font.textconvert.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseBannerAdView extends AdView {
	protected AdParameters adParameters = new AdParameters("");
	protected String requestURL;
	protected Handler handler;
	/** HTTP headers of the banner request. */
	protected Map properties;
	/** Request fields (short keys): keywords and banner type. */
	protected Map developerInfo;
	protected Thread thread;

	public BaseBannerAdView(Context context) {
		super(context);
	}

	public BaseBannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected Map buildHeaders() {
		Map headers = new HashMap();
		String agent = System.getProperty("http.agent");
		if (agent != null) {
			headers.put("User-Agent", agent);
		}
		return headers;
	}

	/**
	 * The banner page's address. The app's server setting stands in for the SDK's own endpoint.
	 */
	String getBannerPageUrl() {
		return NetworkUtils.getServerUrl(getContext()) + "ad/evrovan/banner";
	}

	/** Loads the page into the web view, adds it and shows the banner. */
	void showContent(String html) {
		if (webView == null) {
			return;
		}
		webView.loadDataWithBaseURL(getBannerPageUrl(), html, "text/html", "utf-8", null);
		if (webView.getParent() == null) {
			addView(webView);
		}
		setVisibility(View.VISIBLE);
		adReady = true;
		if (adViewListener != null) {
			adViewListener.handleAdEvent(new BannerSuccessEvent());
		}
	}

	/** No ad: the banner stays hidden. */
	void showNoAd() {
		adReady = false;
		if (adViewListener != null) {
			adViewListener.handleAdEvent(new BannerFailedEvent());
		}
	}
}
