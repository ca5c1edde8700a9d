/* Stand-in for the evrovan ad SDK's BannerContentThread: fetches the banner page from the app's server setting. */
package com.evrovan.mobile.ads.banner;

import com.evrovan.mobile.util.AdLog;
import com.evrovan.mobile.util.ApiResponse;
import com.evrovan.mobile.util.HttpRequester;

/**
 * Asks for the banner page (GET, GBK-encoded short keys) and hands it to the banner's handler;
 * an error or an empty page is no ad.
 */
public class BannerContentThread extends Thread {
	final BaseBannerAdView view;

	public BannerContentThread(BaseBannerAdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		String html = null;
		try {
			ApiResponse response = HttpRequester.getBanner(view.getBannerPageUrl(), view.developerInfo, view.properties);
			if (response.getCode() == 200) {
				html = response.getBody();
			}
		} catch (Exception e) {
			AdLog.error("sogouad", "banner request failed: " + e);
		}
		if (html == null || html.trim().length() == 0) {
			((BannerHandler) view.handler).sendNoAdMessage();
			return;
		}
		view.handler.sendMessage(view.handler.obtainMessage(BannerHandler.SHOW_AD, html));
	}
}
