/* Stand-in for the evrovan ad SDK's AdWebView: the banner's web view of a fixed size. */
package com.evrovan.mobile.ads.banner;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class AdWebView extends WebView {
	/**
	 * @param width the width in dp
	 * @param height the height in dp
	 */
	public AdWebView(Context context, int width, int height) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (width * density + 0.5f),
				(int) (height * density + 0.5f));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		setLayoutParams(params);
		getSettings().setJavaScriptEnabled(true);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
	}
}
