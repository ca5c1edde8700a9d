/*
 * Handles two broadcasts on the main screen: "getRoot" shows the root dialog, and
 * "com.update.info" announces new fonts. For new fonts it first narrows the application's newFonts
 * list to fonts matching the device language. It then shows up to three of their names in a dialog
 * built from str_notice, with "#" replaced by the comma-joined names. No dialog appears when the
 * stored start count is 1 or when no font is left.
 */
package com.torberio.font;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torberio.font.model.FontInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class UpdateNoticeReceiver extends BroadcastReceiver {

	UpdateNoticeReceiver(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The two ifs are independent, but one action can match only one of them.
		if (intent.getAction().equals("getRoot"))
			activity.showRootDialog();
		if (intent.getAction().equals("com.update.info")) {
			int count = activity
					.getSharedPreferences("startCount", 0)
					.getInt("startNum", 0);
			// A stored startNum of exactly 1 suppresses the notice; a missing value reads as 0 and
			// does not.
			if (count == 1) {
				return;
			}
			StringBuilder names = new StringBuilder();
			List fonts = FontApplication.getInstance().newFonts;
			List removed = new ArrayList();
			String lang = Locale.getDefault().getLanguage();
			// drop the entries that do not belong to the current language
			for (FontInfo info : (List<FontInfo>) fonts) {
				// Chinese and "tw" devices accept fonts tagged either "zh" or "tw"; the other
				// listed languages need an exact match. Any other device language removes nothing,
				// so every new font stays listed.
				String path = info.getLanguage();
				if ("zh".equals(lang) || "tw".equals(lang)) {
					if (!"zh".equals(path) && !"tw".equals(path))
						removed.add(info);
				} else if ("ru".equals(lang)) {
					if (!"ru".equals(path))
						removed.add(info);
				} else if ("ko".equals(lang)) {
					if (!"ko".equals(path))
						removed.add(info);
				} else if ("ja".equals(lang)) {
					if (!"ja".equals(path))
						removed.add(info);
				} else if ("fr".equals(lang)) {
					if (!"fr".equals(path))
						removed.add(info);
				} else if ("es".equals(lang)) {
					if (!"es".equals(path))
						removed.add(info);
				} else if ("en".equals(lang) && !"en".equals(path))
					removed.add(info);
			}

			// Matches are collected during the loop and removed afterwards, because removing
			// inside the for-each could throw ConcurrentModificationException. This edits the
			// application's shared newFonts list itself, not a copy.
			fonts.removeAll(removed);
			int fontsSize = fonts.size();
			int i;
			// At most three names, each followed by a comma: with five fonts A to E, names becomes
			// "A,B,C,".
			if (fontsSize > 0 && fontsSize < 3) {
				for (i = 0; i < fontsSize; i++)
					names.append(
							((FontInfo) fonts.get(i)).getFontName()).append(",");

			} else if (fontsSize >= 3) {
				for (i = 0; i < 3; i++)
					names.append(
							((FontInfo) fonts.get(i)).getFontName()).append(",");

			}
			if (fontsSize > 0) {
				// Cuts the trailing comma, so "A,B,C," becomes "A,B,C"; the fontsSize > 0 check
				// guarantees names is not empty here.
				String infos = names.substring(0, names.length() - 1);
				Log.i("oooooooooppppppp", infos);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);
				builder.setMessage(
						activity.getResources().getString(
								R.string.str_notice).replace("#", infos))
						.setPositiveButton(
								activity.getResources().getString(R.string.okay),
								new UpdateNoticeDismissListener(this))
						.create().show();
			}
		}
	}

	final MainActivity activity;
}
