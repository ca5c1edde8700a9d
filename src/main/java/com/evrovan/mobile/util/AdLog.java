/*
 * Static wrapper over android.util.Log. Each public level method passes a numeric level to log.
 * log drops everything once logging is disabled and splits long messages into chunks. printLog
 * then picks the matching Log call for the level.
 */
package com.evrovan.mobile.util;

import android.util.Log;

public final class AdLog {

	private static boolean enabled = true;

	public static void disableLogging() {
		enabled = false;
		Log.i("AdLog", "enableLogging: " + enabled);
	}

	public static void verbose(String tag, String msg) {
		log(tag, msg, 0);
	}

	private static void log(String tag, String msg, int logType) {
		if (enabled && msg != null) {
			if (msg.length() <= 4096) {
				printLog(tag, msg, logType);
			} else {
				// Long messages go out in 4096-character pieces: a 5000-character message runs i =
				// 0 and 1, printing characters 0–4096 and then 4096–5000.
				for (int i = 0; i <= msg.length() / 4096; i++) {
					int start = i * 4096;
					int end = (i + 1) * 4096;
					end = end > msg.length() ? msg.length() : end;
					printLog(tag, msg.substring(start, end), logType);
				}
			}
		}
	}

	public static void info(String tag, String msg) {
		log(tag, msg, 1);
	}

	private static void printLog(String tag, String msg, int logType) {
		switch (logType) {
		case 0:
			Log.v(tag, msg);
			break;
		case 1:
			Log.i(tag, msg);
			break;
		case 2:
			Log.d(tag, msg);
			break;
		case 3:
			Log.w(tag, msg);
			break;
		case 4:
			Log.e(tag, msg);
			break;
		default:
			Log.e("AdLog", "useless logType: "+logType);
			break;
		}
	}

	public static void error(String tag,String message) {
		log(tag,message,4);
	}
}
