/* Stand-in for the dorvarex wall SDK's web screen: shows the page of SdkGlobals.currentWallInfo
 * (its downloadUrl, a page on the wall server) in a WebView. */
package com.dorvarex.escore.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvarex.escore.sdk.SdkGlobals;
import com.dorvarex.escore.sdk.widget.WallInfo;

public final class WebActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WallInfo info = SdkGlobals.currentWallInfo;
		if (info == null || info.downloadUrl == null) {
			finish();
			return;
		}
		setTitle(info.title);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(info.downloadUrl);
	}
}
