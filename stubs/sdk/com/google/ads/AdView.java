/* Stand-in for the legacy AdMob SDK's AdView: a banner whose page comes from the app's server setting. */
package com.google.ads;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.torberio.font.textconvert.NetworkUtils;

/**
 * Shows the banner page of an ad unit in a web view of the banner's size. The page is asked from
 * the app's server setting, at "ad/admob/banner".
 */
public class AdView extends RelativeLayout {
	private final Activity activity;
	private final AdSize adSize;
	private final String adUnitId;
	private AdListener adListener = null;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.activity = activity;
		this.adSize = adSize;
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.adListener = listener;
	}

	/**
	 * The request is ignored and the stored listener is never called, unlike the legacy AdMob
	 * AdView, which reports each load to its AdListener.
	 */
	public void loadAd(AdRequest request) {
		float density = getResources().getDisplayMetrics().density;
		WebView webView = new WebView(activity);
		webView.setBackgroundColor(0);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		LayoutParams params = new LayoutParams((int) (adSize.getWidth() * density + 0.5f),
				(int) (adSize.getHeight() * density + 0.5f));
		params.addRule(CENTER_IN_PARENT);
		removeAllViews();
		addView(webView, params);
		webView.loadUrl(NetworkUtils.getServerUrl(activity) + "ad/admob/banner?unit="
				+ android.net.Uri.encode(adUnitId == null ? "" : adUnitId)
				+ "&size=" + adSize.getWidth() + "x" + adSize.getHeight());
	}
}
