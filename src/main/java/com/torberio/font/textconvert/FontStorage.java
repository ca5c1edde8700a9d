/*
 * Tells whether an app is installed by asking the package manager for its package info and
 * treating a missing package as not installed.
 */
package com.torberio.font.textconvert;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Looks up installed apps.
 */
public final class FontStorage {

	private FontStorage() {
	}

	/** True when an app with this package name is installed. */
	public static boolean isPackageInstalled(Context context, String packageName) {
		// A null name returns false before the package manager is asked.
		if (packageName == null) {
			return false;
		}
		try {
			// Flags 0 asks for the basic info only. The call itself is the check, and a missing
			// package throws NameNotFoundException.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
