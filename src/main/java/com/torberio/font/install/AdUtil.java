/*
 * Keeps one static reference to the last banner added, so that showBanner and recycleAd pair up
 * across calls, while initAnalytics only passes the application's font pool back to its caller.
 */
package com.torberio.font.install;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.evrovan.mobile.ads.AdBannerView;
import com.evrovan.mobile.ads.AdParameters;
import com.evrovan.mobile.ads.AdView;
import com.torberio.font.FontApplication;

import java.util.List;

/**
 * The evrovan banner of the font list, and the font pool hand-back of the online preview.
 */
public final class AdUtil {

	/** Keywords sent with each banner request. */
	private static final String KEYWORDS = "font";

	/** The banner shown last, released by recycleAd. */
	private static AdView bannerView = null;

	private AdUtil() {
	}

	/**
	 * Adds a banner to the container. The banner stays hidden until its page has arrived.
	 */
	public static void showBanner(Activity activity, LinearLayout container) {
		AdBannerView banner = new AdBannerView(activity, new AdParameters(KEYWORDS));
		container.addView(banner);
		// Each call overwrites the reference, so only the newest banner is released by recycleAd;
		// earlier ones stay in their containers.
		bannerView = banner;
	}

	/** Releases the banner's web view and receiver. */
	public static void recycleAd() {
		if (bannerView != null) {
			bannerView.recycle();
			// Clearing the reference makes a second recycleAd call do nothing.
			bannerView = null;
		}
	}

	/**
	 * Returns the current font pool unchanged, so the caller's setFontPool keeps it.
	 */
	public static List initAnalytics(Context context) {
		return FontApplication.getInstance().getFontPool();
	}
}
