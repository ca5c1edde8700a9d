package com.evrovan.mobile.ads.banner;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.evrovan.mobile.ads.SogouActivity;
import com.evrovan.mobile.util.AdLog;

import java.io.File;

/**
 * JavaScript bridge for the table-plaque ad. close() signals the host, and invoke() opens the ad
 * page.
 */
public class TablePlaqueBridge {
	private Context context;
	private Handler handler = null;

	public TablePlaqueBridge(Context paramContext) {
		this.context = paramContext;
	}

	public TablePlaqueBridge(Context paramContext, Handler paramHandler) {
		this.context = paramContext;
		this.handler = paramHandler;
	}

	/**
	 * Sends message 30 to the handler. With the one-argument constructor there is no handler, and
	 * the call does nothing.
	 */
	@JavascriptInterface
	public void close() {
		Message localMessage = new Message();
		localMessage.what = 30;
		if (handler != null)
			handler.sendMessage(localMessage);
	}

	// Opens the ad page in SogouActivity, passing the loaded file paths when the file exists
	@JavascriptInterface
	public void invoke(String[] paramArrayOfString) {
		Intent localIntent1;
		Intent localIntent2;
		// The else pairs with the exists() check. Arrays not of length 2 start nothing, and a
		// missing file falls back to opening without file paths.
		if (paramArrayOfString.length == 2)
			if (new File(DynamicAdLoader.apkPath).exists()) {
				localIntent1 = new Intent(this.context, SogouActivity.class);
				localIntent1.putExtra("FILE_LOAD", true);
				localIntent1.putExtra("FILEPATH_NAME", DynamicAdLoader.apkPath);
				localIntent1.putExtra("FILEPATH", DynamicAdLoader.appDirPath);
				// Element 0 is the ad URL and element 1 its referer.
				localIntent1.putExtra("DISPLAY_AD_URL", paramArrayOfString[0]);
				localIntent1.putExtra("DISPLAY_AD_REFERER", paramArrayOfString[1]);
				// 268435456 is FLAG_ACTIVITY_NEW_TASK. It is needed when the context is not an
				// Activity.
				localIntent1.setFlags(268435456);
				this.context.startActivity(localIntent1);
			}
		else {
			AdLog.verbose("sogouad", "inner class load");
			localIntent2 = new Intent(this.context, SogouActivity.class);
			localIntent2.putExtra("FILE_LOAD", false);
			localIntent2.putExtra("DISPLAY_AD_URL", paramArrayOfString[0]);
			localIntent2.putExtra("DISPLAY_AD_REFERER", paramArrayOfString[1]);
			localIntent2.setFlags(268435456);
			this.context.startActivity(localIntent2);
		}
	}
}
