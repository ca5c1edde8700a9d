/*
 * Handles a single-choice dialog. An item click records its index, and the positive button shows a
 * progress dialog and starts a thread running DownloadRunnable. That worker calls
 * copyFontAndUpdateDb, and the DownloadResultHandler built in the constructor reports the outcome
 * and dismisses the dialog. setFontList must be called before the positive button is pressed,
 * because the worker reads fontList at selectedIndex.
 */
package com.torberio.font.dialog;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.torberio.font.FontApplication;
import com.torberio.font.R;
import com.torberio.font.model.FontInfo;
import com.torberio.font.model.SupportSoftware;
import com.torberio.font.textconvert.FileUtils;
import com.torberio.font.textconvert.StorageUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public final class FontDownloadListener implements DialogInterface.OnClickListener {
	List fontList;
	SupportSoftware font;
	Context context;
	/**
	 * Defaults to 0, so pressing the positive button without choosing an item uses the first
	 * entry.
	 */
	int selectedIndex = 0;
	ProgressDialog progressDialog;
	Handler handler;

	public FontDownloadListener(SupportSoftware support, Context context) {
		this.font = support;
		this.context = context;
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setTitle(R.string.textconvert_installing);
		progressDialog.setMessage(this.context.getString(R.string.install_waiting));
		// A Handler made with no Looper binds to the constructing thread's looper, so this
		// listener must be built on a looper thread such as the UI thread for results to arrive
		// there.
		handler = new DownloadResultHandler(this,font);
	}

	public final void setFontList(List fontList) {
		this.fontList = fontList;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Item clicks pass indexes of 0 and above, while buttons pass negative constants. Buttons
		// other than the positive one are ignored.
		if (which >= 0) {
			this.selectedIndex = which;
		} else if (which == DialogInterface.BUTTON_POSITIVE) {
			progressDialog.show();
			// 复制文件并且更新数据库
			Thread downloadThread = new Thread(new DownloadRunnable(this));
			downloadThread.start();
		}
	}

    /**
     * Copies each system font whose name equals selectedFont into the support folder as the name
     * plus ".ttf". A copy is skipped when the source is missing, when the destination already
     * exists, or when free space is not greater than the source length. The method then updates
     * one database row. It returns false only when an exception is thrown, so a skipped copy still
     * returns true.
     */
    static boolean copyFontAndUpdateDb(String selectedFont,
            SupportSoftware support) {
        boolean status = true;
        try {
            File left = new File(support.getFontFolder());
            if (!left.exists()) {
                left.mkdirs();
            }
            List systemFonts = FontApplication.getInstance()
                .getSystemFonts();
            Iterator iterator = systemFonts.iterator();
            while (iterator.hasNext()) {
                FontInfo fi = (FontInfo) iterator.next();
                if (fi.getFontName().equals(selectedFont)) {
                    File srcFile = new File(fi.getZhLocalPath());
                    // The folder string and file name are joined with no separator, so
                    // getFontFolder must end with "/" for the file to land inside that folder.
                    File dstFile = new File(support.getFontFolder() + fi.getFontName() + ".ttf");
                    if (srcFile.exists() && !dstFile.exists() && StorageUtil.getAvailableSpace() > srcFile.length()) {
                        FileUtils.copyFile(srcFile.getAbsolutePath(), dstFile.getAbsolutePath());
                    }
                }
            }
            // 更新数据库
            SQLiteDatabase pluginDb = SQLiteDatabase.openOrCreateDatabase("/sdcard/QQReader/plugin.db", null);
            ContentValues values = new ContentValues();
            values.put("plugin_name", selectedFont);
            values.put("plugin_download_status", 4);
            // An update that matches no rows is not an error and still counts as success.
            pluginDb.update("plugin_table_name", values, "plugin_id='2' and plugin_type_id='2'", null);
            pluginDb.close();
        } catch (Exception e5) {
            e5.printStackTrace();
            return false;
        }
        return status;
    }

}
