/*
 * Converts dip to whole pixels, rounding to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.evrovan.mobile.util;

import android.content.res.Resources;

public final class DisplayUtil {

	public static float density = Resources.getSystem().getDisplayMetrics().density;

	public static int toPixels(float dip, float density) {
		return (int) (dip * density + 0.5f);
	}
}
