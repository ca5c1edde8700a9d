/*
 * Points another reading app at a chosen font by rewriting that app's settings file in place. An
 * item click records its index. The positive button looks up the font's path in fontPaths by the
 * name at that index, calls writeFontPath, and shows a toast chosen by fontType. setFontNames and
 * setFontPaths must be called before the positive button is pressed.
 */
package com.torberio.font.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.torberio.font.R;
import com.torberio.font.fragments.FontDetailFragment2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;
import java.util.Map;

public final class FontSettingListener implements DialogInterface.OnClickListener {
	private String fontType;
	private List fontNames;
	private Map fontPaths;
	private int selectedIndex = 0;
	private Context context;
	
	public FontSettingListener(String type, Context context) {
		fontType = type;
		this.context = context;
	}
	
	public final void setFontNames(List fontNames) {
		this.fontNames = fontNames;
	}

	public final void setFontPaths(Map fontPaths) {
		this.fontPaths = fontPaths;
	}
	
	/**
	 * Reads the whole file line by line and rejoins the lines with "\r\n", so every line,
	 * including the last, ends in CRLF when written back. For the
	 * FontDetailFragment2.anyviewPackage product, a different file and its "ttfpath" entry are
	 * used, and the fontStylePath replacement is discarded. Any exception, such as an unreadable
	 * file, returns false.
	 */
	private static boolean writeFontPath(String product, String fontPath) {
		String settingPath = "/data/data/com.tadu.android/shared_prefs/SETTING.xml";
		if (FontDetailFragment2.anyviewPackage.equals(product)) {
			settingPath = "/mnt/sdcard/Anyview/sys/anyview.db";
		}
		boolean result = true;
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader in = new BufferedReader(new FileReader(settingPath));
			String line;
			while ((line = in.readLine()) != null) {
				sb.append(line).append("\r\n");
			}
			// ".*" does not cross line ends but is greedy within a line. For example, <string
			// name="fontStylePath">/a.ttf</string> becomes the new path inside the same element.
			String newContent = sb.toString().replaceAll(
					"<string name=\"fontStylePath\">.*</string>",
					"<string name=\"fontStylePath\">" + fontPath + "</string>");
			if (FontDetailFragment2.anyviewPackage.equals(product)) {
				// Starts again from the unmodified text. For example, "ttfpath":"/old.ttf",
				// becomes "ttfpath":"/new.ttf", with the match extending to the last comma on that
				// line.
				newContent = sb.toString().replaceAll(
						"\"ttfpath\":.*,",
						"\"ttfpath\":" + "\"" + fontPath + "\",");
			}
			// FileWriter truncates the file when it is opened, which works because the reader has
			// already consumed the whole content.
			BufferedWriter out = new BufferedWriter(new FileWriter(settingPath));// 获取文件的输出语句建立
			out.write(newContent);
			out.close();//关闭一个输出流
			in.close();//关闭一个输入流
		} catch (Exception e5) {
			e5.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int position) {
		if (position >= 0) {
			selectedIndex = position;
		} else if (position == DialogInterface.BUTTON_POSITIVE) {
			// The lookup goes name by index, then path by name, so both collections must hold
			// matching entries.
			if (writeFontPath(fontType, (String) fontPaths.get(fontNames.get(selectedIndex)))) {
				int m = R.string.font_setting_success;
				if (FontDetailFragment2.anyviewPackage.equals(fontType)) {
					m = R.string.font_anyview_setting_success;
				} else if (FontDetailFragment2.kingreaderPackage.equals(fontType)) {
					m = R.string.font_kingreader_setting_success;
				}
				Toast.makeText(context, (String)fontNames.get(selectedIndex) + context.getString(m), Toast.LENGTH_SHORT).show();
			} else {
				int t = R.string.font_setting_failed;
				if (FontDetailFragment2.anyviewPackage.equals(fontType)) {
					t = R.string.font_anyview_setting_failed;
				} else if (FontDetailFragment2.kingreaderPackage.equals(fontType)) {
					t = R.string.font_kingreader_setting_failed;
				}
				// The failure toast shows only a message, with no font name.
				Toast.makeText(context, t, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
