/*
 * Cancels the preview screen's current download. It removes the task from the download manager by
 * id, resets and hides the progress UI, brings back the preview button, logs an analytics event
 * and clears the download notification.
 */
package com.torberio.font;


import com.umeng.analytics.MobclickAgent;
import android.view.View;

import com.torberio.font.model.FontItem;

final class CancelDownloadListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		// The task is looked up by activity.downloadId, so that id has to be set before the cancel
		// button can act on the right task.
		FontApplication.getInstance().resetDownloadManager().removeTask(activity.downloadId);
		FontItem fontItem = (FontItem) FontApplication.getInstance()
				.getDownloadMap().get(Long.valueOf(activity.downloadId));
		activity.downloadProgress.setProgress(0);
		activity.downloadProgress.setVisibility(View.GONE);
		activity.progressLayout.setVisibility(View.INVISIBLE);
		activity.previewButton.setVisibility(View.VISIBLE);
		MobclickAgent.onEvent(activity, "click_cancel_download_font");
		activity.cancelDownloadNotification();
	}

	final OnlinePreviewActivity activity;

	CancelDownloadListener(OnlinePreviewActivity onlinepreviewactivity) {
		activity = onlinepreviewactivity;
	}
}
