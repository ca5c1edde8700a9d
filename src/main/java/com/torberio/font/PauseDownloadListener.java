/*
 * Pauses the current download. It swaps the pause button for the resume button, then asks the
 * download manager to pause the task with the activity's downloadId; ResumeDownloadListener
 * reverses both steps.
 */
package com.torberio.font;

import android.view.View;

final class PauseDownloadListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		activity.pauseButton.setVisibility(View.INVISIBLE);
		activity.resumeButton.setVisibility(View.VISIBLE);
		FontApplication.getInstance().resetDownloadManager().pauseTask(activity.downloadId);
	}

	final OnlinePreviewActivity activity;

	PauseDownloadListener(OnlinePreviewActivity onlinepreviewactivity) {
		activity = onlinepreviewactivity;
	}
}
