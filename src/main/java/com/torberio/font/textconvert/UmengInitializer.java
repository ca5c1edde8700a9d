/*
 * Sends error reporting and font-setting events through Umeng's MobclickAgent.
 */
package com.torberio.font.textconvert;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Umeng analytics set-up and events.
 */
public final class UmengInitializer {

	private UmengInitializer() {
	}

	/** Turns on error reporting. */
	public static void initAnalytics(Context context) {
		MobclickAgent.onError(context);
	}

	/** Records which font was set. */
	public static void saveFontSetting(Context context, String fontName) {
		// The font name is the event's label under the fixed event id "font_setting".
		MobclickAgent.onEvent(context, "font_setting", fontName);
	}
}
