/*
 * Public little-banner view that passes each of its constructors unchanged to LittleBannerAdBase.
 */
package com.evrovan.mobile.ads;

import android.content.Context;
import android.util.AttributeSet;

import com.evrovan.mobile.ads.banner.LittleBannerAdBase;

public class AdLittleBannerView extends LittleBannerAdBase {
	public AdLittleBannerView(Context context) {
		super(context);
	}

	/**
	 * Inflation constructor; LittleBannerAdBase skips its web view setup here, so no ad loads.
	 */
	public AdLittleBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdLittleBannerView(Context context, AdParameters adParameters) {
		super(context, adParameters);
	}
}
