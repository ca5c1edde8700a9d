/*
 * Writes info-level logs with "XM" prefixed to the tag, only while enabled, which this class never
 * sets to true.
 */
package com.cylavik.client.tools.log;

import android.util.Log;

public final class DebugLog {

	private static boolean enabled = false;
	private static String tag = null;

	public static void log(String method, String msg) {
		if (enabled) {
			Log.i("XM" + method, msg);
		}
	}

}
