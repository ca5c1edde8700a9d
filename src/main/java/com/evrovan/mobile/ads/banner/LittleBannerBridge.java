package com.evrovan.mobile.ads.banner;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.evrovan.mobile.util.AdLog;

public class LittleBannerBridge {
	private Handler handler;

	public LittleBannerBridge(Handler paramHandler) {
		this.handler = paramHandler;
	}

	/**
	 * Reached from page JavaScript as "littleBridge", not on the UI thread. The work is therefore
	 * passed to the handler as message 112 with the array attached.
	 */
	@JavascriptInterface
	public void invoke(String[] paramArrayOfString) {
		// Arrays of any other length are dropped without notice.
		if (paramArrayOfString.length == 2) {
			AdLog.verbose("sogouad", "LittleBannerBridge invoke");
			Message localMessage = this.handler.obtainMessage();
			localMessage.what = 112;
			localMessage.obj = paramArrayOfString;
			this.handler.sendMessage(localMessage);
		}
	}
}
