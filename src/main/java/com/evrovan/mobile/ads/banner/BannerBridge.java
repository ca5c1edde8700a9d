/*
 * JavaScript bridge that lets page script pass a URL and referer pair to a Handler as message 112.
 */
package com.evrovan.mobile.ads.banner;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.evrovan.mobile.util.AdLog;

public class BannerBridge {
	private Handler handler;

	public BannerBridge(Handler handler) {
		this.handler = handler;
	}

	@JavascriptInterface
	public void invoke(String[] urlAndReferer) {
		// Arrays of any other length are ignored, and no message is sent.
		if (urlAndReferer.length == 2) {
			AdLog.verbose("sogouad", "BannerBridge invoke");
			Message message = this.handler.obtainMessage();
			message.what = 112;
			message.obj = urlAndReferer;
			this.handler.sendMessage(message);
		}
	}
}
