/*
 * Builds and shows a font-picking dialog when the instructions button is pressed on the detail
 * page. onClick first collects every system font that has a font id other than -1 and a local
 * path. It then picks a dialog listener by the detail page's package: iReaderPackage gets only a
 * confirm prompt handled by ScanFontsDialogListener, kindlePackage and qqReaderPackage get a
 * single-choice list backed by FontInstallListener or FontDownloadListener, and any other package
 * gets FontSettingListener. One listener object handles both the list choice and the OK/Cancel
 * buttons, so it is given the name list and, except in the download case, the name-to-path map
 * before the dialog is shown.
 */
package com.torberio.font.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.torberio.font.FontApplication;
import com.torberio.font.R;
import com.torberio.font.dialog.FontDownloadListener;
import com.torberio.font.dialog.FontInstallListener;
import com.torberio.font.dialog.FontSettingListener;
import com.torberio.font.dialog.ScanFontsDialogListener;
import com.torberio.font.model.FontInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ChangeFontClickListener implements View.OnClickListener
{
	final FontDetailFragment2 fragment;

	ChangeFontClickListener(FontDetailFragment2 fragment2) {
		this.fragment = fragment2;
	}

	@Override
	public void onClick(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getSherlockActivity());
		// Maps display name to local path. A repeated font name overwrites the earlier path in
		// this map, while the names list keeps both entries.
		Map<String, String> fonts = new HashMap<String, String>();
		List<String> names = new ArrayList<String>();
		for (FontInfo font : (List<FontInfo>) FontApplication.getInstance().getSystemFonts()) {
			// Fonts with id -1 or with no local path are left out, so they never reach any dialog.
			if(font.getFontId() != -1&&font.getZhLocalPath()!=null)
			{
				fonts.put(font.getFontName(), font.getZhLocalPath());
				names.add(font.getFontName());
			}
		}

		// The array keeps the order of names, so a list position chosen in the dialog is also a
		// position in names.
		String[] fontName = names.toArray(new String[names.size()]);
		// With no usable fonts, no dialog is built and only the empty_local_fonts toast appears.
		if(fontName.length > 0)
		{
			if (FontDetailFragment2.iReaderPackage.equals(fragment.fontInfo.getPackName())) {
				ScanFontsDialogListener listener = new ScanFontsDialogListener(fragment.getSherlockActivity());
				builder.setTitle("\u63d0\u793a");
				builder.setMessage("\u5c06\u5b57\u4f53\u7ba1\u5bb6\u5b57\u4f53\u626b\u63cf\u5165iReader\uff0c\u626b\u63cf\u540e\u5373\u53ef\u5728ireader\u8bbe\u7f6e\u5b57\u4f53\u5185\u627e\u5230\u60a8\u60f3\u6362\u7684\u5b57\u4f53\u3002");
				builder.setPositiveButton(R.string.ok, listener);
				builder.setNegativeButton(R.string.cancel, listener);
				builder.show();
				return;
			}
			else if (FontDetailFragment2.kindlePackage.equals(fragment.fontInfo.getPackName())) {
				FontInstallListener listener = new FontInstallListener(fragment.fontInfo.getPackName(),fragment.getSherlockActivity());
				listener.setFontPaths(fonts);
				listener.setFontList(names);
				builder.setIcon(R.drawable.icon);
				builder.setTitle(R.string.fontlisttitle);
				// Item 0 is pre-selected, so pressing OK without touching the list acts on the
				// first font.
				builder.setSingleChoiceItems(fontName, 0, listener);
				builder.setPositiveButton(R.string.ok, listener);
				builder.setNegativeButton(R.string.cancel, listener);
				builder.show();

			}
			else if (FontDetailFragment2.qqReaderPackage.equals(fragment.fontInfo.getPackName())) {
				// This listener gets the whole software record and the name list, but not the
				// name-to-path map.
				FontDownloadListener listener = new FontDownloadListener(fragment.fontInfo,fragment.getSherlockActivity());
				listener.setFontList(names);
				builder.setIcon(R.drawable.icon);
				builder.setTitle(R.string.fontlisttitle);
				builder.setSingleChoiceItems(fontName, 0, listener);
				builder.setPositiveButton(R.string.ok, listener);
				builder.setNegativeButton(R.string.cancel, listener);
				builder.show();

			}
			else
			{
				FontSettingListener listener = new FontSettingListener(fragment.fontInfo.getPackName(),fragment.getSherlockActivity());
				listener.setFontPaths(fonts);
				listener.setFontNames(names);
				builder.setIcon(R.drawable.icon);
				builder.setTitle(R.string.fontlisttitle);
				builder.setSingleChoiceItems(fontName, 0, listener);
				builder.setPositiveButton(R.string.ok, listener);
				builder.setNegativeButton(R.string.cancel, listener);
				builder.show();

			}
		}
		else
			Toast.makeText(fragment.getSherlockActivity(), R.string.empty_local_fonts, Toast.LENGTH_SHORT).show();
	}
}
