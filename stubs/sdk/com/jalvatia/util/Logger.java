/* Stand-in for the jalvatia ad SDK's Logger: writes to the Android log. */
package com.jalvatia.util;

import android.util.Log;

public final class Logger {
	private Logger() {
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.v(tag, msg);
	}
}
