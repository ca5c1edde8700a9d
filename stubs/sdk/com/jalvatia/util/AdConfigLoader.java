/* Stand-in for the jalvatia ad SDK's AdConfigLoader: the device facts its views choose sizes by. */
package com.jalvatia.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;

import java.util.List;

public final class AdConfigLoader {
	private static Boolean pad = null;

	private AdConfigLoader() {
	}

	/** Reads the screen class once. */
	public static void load(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		pad = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** True on a large or extra-large screen. */
	public static boolean isPad(Context context) {
		if (pad == null) {
			load(context);
		}
		return pad;
	}

	/** True when the screen is at least 728 dp wide, the width of a leaderboard banner. */
	public static boolean useLargeBanner(Context context) {
		return context.getResources().getConfiguration().screenWidthDp >= 728;
	}

	/**
	 * True when the activity is on top of its task. When the task list can't be read, the
	 * activity counts as on top.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isTopActivity(Activity activity, ComponentName name) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am != null ? am.getRunningTasks(1) : null;
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return true;
		}
		return tasks.get(0).topActivity.equals(name);
	}
}
