/*
 * Runs off the UI thread to install the chosen font files as system fonts, logs two analytics
 * events with the font name, and hands the installer's result code to the fragment's handler.
 * Either path may be an empty string when its side was not ticked in the confirm dialog.
 */
package com.torberio.font.fragments;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.torberio.font.FontApplication;
import com.torberio.font.install.FontInstaller;
import com.torberio.font.model.FontInfo;

final class ApplyFontTask implements Runnable {

	private final String zhPathApply;
	private final String enPathApply;
	private final FontApplication application;
	private final FontInfo font;
	final ConfirmClickListener owner;

	ApplyFontTask(ConfirmClickListener owner, String zhPathApply,
			String enPathApply, FontApplication application, FontInfo font) {
		this.owner = owner;
		this.zhPathApply = zhPathApply;
		this.enPathApply = enPathApply;
		this.application = application;
		this.font = font;
	}

	@Override
	public void run() {
		boolean isIcs = application.isIcsOrLater();
		application.isMiui();
		int code = FontInstaller.installSystemFonts(zhPathApply, enPathApply,
				isIcs);

		SherlockFragmentActivity activity = owner.owner.getSherlockActivity();
		String fontName = font.getFontName();
		MobclickAgent.onEvent(activity, "use_font_way", "normal");
		MobclickAgent.onEvent(activity, "use_font", fontName);

		// The installer's int code is sent unchanged as the message's what value.
		owner.owner.handler.sendEmptyMessage(code);
	}

}
