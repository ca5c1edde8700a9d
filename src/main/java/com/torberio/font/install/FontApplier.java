/*
 * Chooses and launches the activity that follows a font install. apply(Context) picks a screen
 * from the application's device checks, and apply with a package opens a named activity of a given
 * app. Every launch goes through start, which adds FLAG_ACTIVITY_NEW_TASK and logs, instead of
 * throwing, when no activity answers.
 */
package com.torberio.font.install;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torberio.font.FontApplication;

/**
 * The step after a font is in place: the device's own screen that switches fonts, or the app
 * the font was meant for.
 */
public final class FontApplier {

	private static final String TAG = "FontApplier";

	/** MIUI's theme manager, which applies the .mtz themes. */
	private static final String THEME_MANAGER = "com.android.thememanager";

	private FontApplier() {
	}

	/**
	 * Finishes applying for this device: MIUI and Xiaomi open the theme manager, Samsung opens
	 * its font settings; other devices need nothing more.
	 */
	public static void apply(Context ctx) {
		FontApplication app = FontApplication.getInstance();
		// isMiui or isXiaomi is tested first, so a device for which isSamsung is also true still
		// gets the theme manager.
		if (app.isMiui() || app.isXiaomi()) {
			openThemeManager(ctx);
		} else if (app.isSamsung()) {
			openFontSettings(ctx);
		}
	}

	/** Opens MIUI's theme manager, when it is installed. */
	static void openThemeManager(Context ctx) {
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(THEME_MANAGER);
		// getLaunchIntentForPackage gives null when the package has no launcher entry, and then
		// nothing is opened.
		if (intent != null) {
			start(ctx, intent, THEME_MANAGER);
		}
	}

	/** Opens Samsung's font settings screen. */
	static void openFontSettings(Context ctx) {
		Intent intent = new Intent();
		intent.setClassName("com.sec.android.easysettings",
				"com.sec.android.easysettings.font.FontSetting");
		start(ctx, intent, "font settings");
	}

	/** Opens the activity main of the app pkg (named name). */
	public static void apply(Context ctx, String pkg, String main, String name) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName(pkg, main);
		start(ctx, intent, name);
	}

	private static void start(Context ctx, Intent intent, String name) {
		// The flag lets a context that is not an activity, such as the application, start the
		// screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "cannot open " + name, e);
		}
	}
}
