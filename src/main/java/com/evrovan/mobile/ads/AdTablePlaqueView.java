/*
 * Public table-plaque view that forwards each of its constructors unchanged to TablePlaqueAdView.
 */
package com.evrovan.mobile.ads;

import android.content.Context;
import android.util.AttributeSet;

import com.evrovan.mobile.ads.banner.TablePlaqueAdView;

public class AdTablePlaqueView extends TablePlaqueAdView {
	public AdTablePlaqueView(Context context) {
		super(context);
	}

	public AdTablePlaqueView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdTablePlaqueView(Context context, AdParameters adParameters) {
		super(context, adParameters);
	}
}
