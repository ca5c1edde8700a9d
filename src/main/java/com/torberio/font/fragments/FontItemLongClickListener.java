/*
 * Returns false for rows it skips, which lets the long click go on to other handling, and true
 * once the dialog is shown, which consumes it. The dialog comes from the owner fragment's
 * buildAlertDialog; only the positive button calls delete, while the negative button has no
 * listener and just closes the dialog.
 */
package com.torberio.font.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torberio.font.FontApplication;
import com.torberio.font.R;
import com.torberio.font.install.FontRepository;
import com.torberio.font.model.FontInfo;

import java.io.File;

/**
 * Deletes a downloaded font after the user confirms: its package, its two font files and its
 * record. The phone's own font (id -1) and download rows are left alone.
 */
final class FontItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final FontListFragment3 owner;

	FontItemLongClickListener(FontListFragment3 owner) {
		this.owner = owner;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof FontInfo) || ((FontInfo) item).getFontId() == -1) {
			return false;
		}
		final FontInfo font = (FontInfo) item;
		AlertDialog.Builder builder = owner.buildAlertDialog(owner.getString(R.string.tip_tip),
				owner.getString(R.string.sure_delete_font));
		builder.setPositiveButton(R.string.tip_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delete(owner.getActivity(), font);
			}
		}).setNegativeButton(R.string.cancel, null).show();
		return true;
	}

	/** Removes the files, reloads the font list and tells the lists with "loadLocalFontFinish". */
	private static void delete(Context ctx, FontInfo font) {
		String apk = font.getFontLocalPath();
		if (apk != null) {
			// Strips a trailing ".apk" to find the metadata file next to it, e.g. /x/font.apk also
			// removes /x/font.meta; a path without ".apk" simply gets ".meta" appended.
			String base = apk.endsWith(".apk") ? apk.substring(0, apk.length() - 4) : apk;
			new File(apk).delete();
			new File(base + ".meta").delete();
		}
		if (font.getZhLocalPath() != null) {
			new File(font.getZhLocalPath()).delete();
		}
		if (font.getEnLocalPath() != null) {
			new File(font.getEnLocalPath()).delete();
		}
		// The list is reloaded from storage rather than edited, so it reflects whichever deletes
		// actually succeeded; the delete results themselves are not checked.
		FontApplication.getInstance().setSystemFonts(FontRepository.loadFonts(ctx));
		ctx.sendBroadcast(new Intent("loadLocalFontFinish"));
	}
}
