/* Stand-in for the jalvatia ad SDK's ScanConfigStore: keeps server switches in preferences. */
package com.jalvatia.monitor;

import android.content.Context;
import android.content.SharedPreferences;

public final class ScanConfigStore {
	private static ScanConfigStore instance = null;
	private final SharedPreferences prefs;

	private ScanConfigStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("jalvatia_scan", Context.MODE_PRIVATE);
	}

	public static synchronized ScanConfigStore getInstance(Context context) {
		if (instance == null) {
			instance = new ScanConfigStore(context);
		}
		return instance;
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
