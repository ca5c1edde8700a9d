/* Stand-in for the dorvarex wall SDK's entry point: init registers the app
 * with the wall server at the app's server setting, stores the token it answers (read back by
 * CommonUtil.getToken) and reports the outcome to the callback, if any. */
package com.dorvarex.escore.sdk;

import android.content.Context;

import com.dorvarex.escore.sdk.download.HttpUtil;
import com.dorvarex.escore.sdk.widget.ResultCallback;
import com.torberio.font.textconvert.NetworkUtils;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

import java.net.URLEncoder;

public final class SdkInitializer {
	private static SdkInitializer instance;

	private final Context context;
	private final ResultCallback callback;

	private SdkInitializer(Context context, ResultCallback callback) {
		this.context = context.getApplicationContext();
		this.callback = callback;
	}

	public static SdkInitializer create(Context context, ResultCallback callback) {
		instance = new SdkInitializer(context, callback);
		return instance;
	}

	public static void release() {
		instance = null;
	}

	/**
	 * Runs the request on its own thread, so it may be called from the UI thread; the callback runs
	 * on that thread.
	 */
	public void init(final String appId, final String appSecret, final String publisherId,
			final String extra) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					String url = NetworkUtils.getServerUrl(context) + "wall/init?app_id="
							+ URLEncoder.encode(appId, "UTF-8") + "&publisher_id="
							+ URLEncoder.encode(publisherId, "UTF-8") + "&package="
							+ URLEncoder.encode(context.getPackageName(), "UTF-8");
					JSONObject json = new JSONObject(new String(HttpUtil.download(new HttpGet(url)), "UTF-8"));
					String token = json.getString("token");
					context.getSharedPreferences("dorvarex_sdk", Context.MODE_PRIVATE).edit()
							.putString("token", token).commit();
					ok = token.length() > 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (callback != null) {
					if (ok) {
						callback.onSuccess();
					} else {
						callback.onFailure();
					}
				}
			}
		}).start();
	}
}
