/* Stand-in for the evrovan ad SDK's BannerHandler: the banner's main-thread messages. */
package com.evrovan.mobile.ads.banner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows the page the content thread fetched, or no ad; opens the ad page the banner's script asks
 * for (112, [url, referer]); fetches again when the network comes back (18) and no ad is shown.
 */
public class BannerHandler extends Handler {
	static final int SHOW_AD = 1;
	static final int NO_AD = 2;
	static final int NETWORK_BACK = 18;
	static final int OPEN_PAGE = 112;

	final BaseBannerAdView view;

	public BannerHandler(BaseBannerAdView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	public void sendNoAdMessage() {
		sendEmptyMessage(NO_AD);
	}

	Thread newContentThread() {
		return new BannerContentThread(view);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SHOW_AD:
			view.showContent((String) msg.obj);
			break;
		case NO_AD:
			view.showNoAd();
			break;
		case NETWORK_BACK:
			if (!view.isAdReady() && (view.thread == null || !view.thread.isAlive())) {
				view.thread = newContentThread();
				view.thread.start();
			}
			break;
		case OPEN_PAGE:
			String[] page = (String[]) msg.obj;
			AdDisplayActivity.open(view.getContext(), page[0], page[1]);
			break;
		default:
			break;
		}
	}
}
