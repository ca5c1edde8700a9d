/*
 * Sends resets to FontApplier's openThemeManager and openFontSettings, so a reset and an apply
 * open the same screens and share its logging when a launch fails.
 */
package com.torberio.font.install;

import android.content.Context;

/**
 * Brings back the phone's own font. The font is switched in the device's own screen, so these
 * open it.
 */
public final class FontResetter {

	private FontResetter() {
	}

	/** MIUI: opens the theme manager, where the default theme's font is picked again. */
	public static void resetMiui(Context ctx) {
		FontApplier.openThemeManager(ctx);
	}

	/** Samsung: opens the font settings, where the default font is picked again. */
	public static void resetSamsung(Context ctx) {
		FontApplier.openFontSettings(ctx);
	}
}
