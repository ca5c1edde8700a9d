/* Stand-in for the dorvarex wall SDK's CommonUtil: dip conversion and the token that
 * SdkInitializer stored from the wall server's answer. */
package com.dorvarex.escore.sdk.util;

import android.content.Context;

public final class CommonUtil {
	private CommonUtil() {
	}

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** null until SdkInitializer.init has succeeded once. */
	public static String getToken(Context context) {
		return context.getSharedPreferences("dorvarex_sdk", Context.MODE_PRIVATE).getString("token", null);
	}
}
