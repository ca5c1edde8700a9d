/* Stand-in for the Umeng analytics SDK's MobclickAgent: events and page changes are written to the
 * log, and the online parameters are read from the app's SharedPreferences file
 * "umeng_online_config" (null when a key is unset). */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	/** The SharedPreferences file that holds the online parameters. */
	public static final String ONLINE_CONFIG = "umeng_online_config";

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getName());
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.d(TAG, "event " + eventId + " " + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.d(TAG, "event " + eventId + " " + map);
	}

	/** The online parameter key, or null when it is not set. */
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(ONLINE_CONFIG, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "online config " + context.getSharedPreferences(ONLINE_CONFIG, Context.MODE_PRIVATE).getAll());
	}

	public static void onError(Context context) {
		Log.d(TAG, "error reporting on");
	}
}
