/* Stand-in for the jalvatia ad SDK's NetworkUtils: network state, locale and the ids sent with requests. */
package com.jalvatia.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public final class NetworkUtils {
	private static String appId = "";
	private static String version = "";

	private NetworkUtils() {
	}

	/** Keeps the app id and version that every request carries. */
	public static void init(Context context, String appId, String version) {
		NetworkUtils.appId = appId == null ? "" : appId;
		NetworkUtils.version = version == null ? "" : version;
	}

	public static String getAppId() {
		return appId;
	}

	public static String getVersion() {
		return version;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	public static boolean isChinese() {
		return "zh".equals(Locale.getDefault().getLanguage());
	}
}
