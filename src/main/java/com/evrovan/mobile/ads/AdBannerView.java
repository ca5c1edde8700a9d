/*
 * Public banner view that passes each of its constructors straight to BannerAdBase, which does all
 * of the setup.
 */
package com.evrovan.mobile.ads;

import android.content.Context;
import android.util.AttributeSet;

import com.evrovan.mobile.ads.banner.BannerAdBase;

public class AdBannerView extends BannerAdBase {
	public AdBannerView(Context context) {
		super(context);
	}

	/**
	 * Inflation constructor; on this path BannerAdBase only calls its own super and builds no web
	 * view.
	 */
	public AdBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdBannerView(Context context, AdParameters adParameters) {
		super(context, adParameters);
	}
}
