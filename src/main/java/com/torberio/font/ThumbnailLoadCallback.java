/*
 * FinalHttp callback for the thumbnail download, whose data sits at the "tmp" variant of the
 * thumbnail path. Success renames it to the real path and broadcasts "loadThumbnailFinish";
 * failure broadcasts "loadThumbnailFailed". PreviewEventReceiver handles both.
 */
package com.torberio.font;

import android.content.Intent;

import com.torberio.font.textconvert.FileUtils;

final class ThumbnailLoadCallback extends net.tsz.afinal.http.AjaxCallBack {

	@Override
	public final void onFailure(String s) {
		Intent intent = new Intent();
		intent.setAction("loadThumbnailFailed");
		activity.sendBroadcast(intent);
	}

	@Override
	public final void onSuccess() {
		// Renaming only after success means the final path never holds an unfinished file, and
		// ThumbnailCheckTask then finds the tmp file gone.
		FileUtils.renameFile(activity.font.getThumbnailLocalPath().replaceAll("dat", "tmp"),
				activity.font.getThumbnailLocalPath());
		Intent intent = new Intent();
		intent.setAction("loadThumbnailFinish");
		activity.sendBroadcast(intent);
	}

	final OnlinePreviewActivity activity;

	ThumbnailLoadCallback(OnlinePreviewActivity onlinepreviewactivity) {
		activity = onlinepreviewactivity;
	}
}
