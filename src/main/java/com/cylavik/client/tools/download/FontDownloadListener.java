/*
 * Callback attached when resumeTask restarts a stored record. On finish it copies the record's
 * url, font id, name, path and total size into a FontInfo and installs it on a new
 * FontInstallThread. Progress and failure calls are ignored. onFinish runs inside notifyFinished
 * on the download thread.
 */
package com.cylavik.client.tools.download;

import com.cylavik.client.tools.download.db.DownloadInfo;
import com.torberio.font.DownloadCallback;
import com.torberio.font.model.FontInfo;

final class FontDownloadListener implements DownloadCallback {

	private final DownloadInfo task;
	final DownloadManager manager;

	FontDownloadListener(DownloadManager downloadManager,
			DownloadInfo taskInfo) {
		manager = downloadManager;
		task = taskInfo;
	}

	@Override
	public void onFinish() {
		FontInfo fontInfo = new FontInfo();
		fontInfo.setDownloadDate(System.currentTimeMillis());
		fontInfo.setDownloadUrl(task.getUrl());
		fontInfo.setFontId(task.getFontId());
		fontInfo.setFontLocalPath(task.getSavePath());
		fontInfo.setFontName(task.getFontName());
		fontInfo.setFontSize(task.getTotalSize());
		fontInfo.setUserName("");
		// Installing on its own thread lets notifyFinished return without waiting for extraction.
		new FontInstallThread(manager, fontInfo).start();

	}

	@Override
	public void onProgress(long downloadedLength, long totalLength) {

	}

	@Override
	public void onFailed(String errMsg) {

	}
}
