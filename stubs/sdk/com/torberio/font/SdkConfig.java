/* Stand-in for the offers SDK's start-up and pop-ad entry: keeps the app id and channel given at
 * start-up (AdManager2 sends them), and shows a plain pop ad (a dialog). */
package com.torberio.font;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class SdkConfig {
	/** When true the offers page is drawn on a transparent background. */
	static boolean transparentBackground = false;
	static String appId = "";
	static String channel = "";

	private static SdkConfig instance;
	/** The pop ad shown last. */
	private static AlertDialog popAd;

	private SdkConfig() {
	}

	public static void init(String appId, String channel, Context context) {
		SdkConfig.appId = appId;
		SdkConfig.channel = channel;
	}

	public static synchronized SdkConfig getInstance(Context context) {
		if (instance == null) {
			instance = new SdkConfig();
		}
		return instance;
	}

	/** Shows the pop ad: a dialog with the word "Ad". */
	public void showPopAd(Context context) {
		popAd = new AlertDialog.Builder(context).setMessage("Ad").setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/** True while the pop ad is on screen. */
	public static boolean isPopAdShown(Context context) {
		return popAd != null && popAd.isShowing();
	}

	/** The settings given to init. */
	static Map getConfigMap(Context context) {
		Map config = new HashMap();
		config.put("app_id", appId);
		config.put("channel", channel);
		return config;
	}

	/** The class name of the app's launcher activity, or of context when it has none. */
	static String getMainActivityName(Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null && launch.getComponent() != null) {
			return launch.getComponent().getClassName();
		}
		return context.getClass().getName();
	}
}
