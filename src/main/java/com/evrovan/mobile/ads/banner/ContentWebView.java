/*
 * Plain WebView subclass whose constructor ignores its activity argument.
 */
package com.evrovan.mobile.ads.banner;

import android.content.Context;
import android.webkit.WebView;

final class ContentWebView extends WebView {
	public ContentWebView(AdDisplayActivity activity,
			Context context) {
		super(context);
	}
}
