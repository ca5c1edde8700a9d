/*
 * Runs once an online font has finished downloading. It unpacks the file, writes the font's
 * metadata beside it and reloads the installed font list into the application. It then broadcasts
 * "downloadFontFinish" with the font and its index, and shows a completion notification.
 */
package com.torberio.font;

import android.content.Intent;

import com.torberio.font.install.FontRepository;
import com.torberio.font.textconvert.FileUtils;

import java.util.List;

final class DownloadFinishRunnable implements Runnable {

	@Override
	public void run() {
		FileUtils.extractFonts(activity.filePath, activity.pathPrefix, activity.fileName);
		// Metadata is saved before loadFonts so the reloaded list can contain this font, which the
		// indexOf below depends on; indexOf yields -1 if the font is not in the list.
		FontRepository.saveFontInfo(activity.font,
				activity.pathPrefix + activity.fileName + ".meta");
		List fontList = FontRepository.loadFonts(activity);
		FontApplication.getInstance().setSystemFonts(fontList);
		Intent intent = new Intent();
		intent.setAction("downloadFontFinish");
		int index = FontApplication.getInstance().getSystemFonts()
				.indexOf(activity.font);
		intent.putExtra("pos", index);
		intent.putExtra("downsucess_font", activity.font);
		activity.sendBroadcast(intent);
		activity.showCompleteNotification();
	}

	final OnlinePreviewActivity activity;

	DownloadFinishRunnable(OnlinePreviewActivity onlinepreviewactivity) {
		activity = onlinepreviewactivity;
	}
}
