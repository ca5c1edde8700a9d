/* Stand-in for the evrovan ad SDK's TablePlaqueAdView: the base of AdTablePlaqueView, which nothing loads. */
package com.evrovan.mobile.ads.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.evrovan.mobile.ads.AdParameters;

public class TablePlaqueAdView extends BaseBannerAdView {
	public TablePlaqueAdView(Context context) {
		super(context);
	}

	public TablePlaqueAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TablePlaqueAdView(Context context, AdParameters adParameters) {
		super(context);
		this.adParameters = adParameters;
	}
}
