/*
 * JavaScript bridge for table-plaque ads. close posts message 30 to the optional handler. invoke
 * takes a URL and referer pair and starts SogouActivity in a new task. When the file at
 * DynamicAdLoader.apkPath exists, it sets FILE_LOAD true and passes that path and the app
 * directory; otherwise it sets FILE_LOAD false and passes only the URL and referer.
 */
package com.evrovan.mobile.ads.banner;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.evrovan.mobile.ads.SogouActivity;
import com.evrovan.mobile.util.AdLog;

import java.io.File;

public class TablePlaqueBridge {
	private Context context;
	/**
	 * Stays null when the one-argument constructor is used, and in that case close sends nothing.
	 */
	private Handler handler = null;

	public TablePlaqueBridge(Context context) {
		this.context = context;
	}

	public TablePlaqueBridge(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@JavascriptInterface
	public void close() {
		Message message = new Message();
		message.what = 30;
		if (handler != null)
			handler.sendMessage(message);
	}

	// Opens the ad page in SogouActivity, passing the loaded file paths when the file exists
	@JavascriptInterface
	public void invoke(String[] urlAndReferer) {
		// The else below pairs with the inner file check, not with this length check. An array of
		// any other length starts nothing, and a missing file takes the FILE_LOAD false path.
		if (urlAndReferer.length == 2)
			if (new File(DynamicAdLoader.apkPath).exists()) {
				Intent intent = new Intent(this.context, SogouActivity.class);
				intent.putExtra("FILE_LOAD", true);
				intent.putExtra("FILEPATH_NAME", DynamicAdLoader.apkPath);
				intent.putExtra("FILEPATH", DynamicAdLoader.appDirPath);
				intent.putExtra("DISPLAY_AD_URL", urlAndReferer[0]);
				intent.putExtra("DISPLAY_AD_REFERER", urlAndReferer[1]);
				// FLAG_ACTIVITY_NEW_TASK is needed when the context is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(intent);
			}
		else {
			AdLog.verbose("sogouad", "inner class load");
			Intent intent = new Intent(this.context, SogouActivity.class);
			intent.putExtra("FILE_LOAD", false);
			intent.putExtra("DISPLAY_AD_URL", urlAndReferer[0]);
			intent.putExtra("DISPLAY_AD_REFERER", urlAndReferer[1]);
			// Needed for the same reason as in the branch above, since the context may not be an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(intent);
		}
	}
}
