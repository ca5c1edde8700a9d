/*
 * Resumes the paused download. It restores the pause button, hides the resume button and asks the
 * download manager to resume the task with the activity's downloadId, mirroring
 * PauseDownloadListener.
 */
package com.torberio.font;

import android.view.View;

final class ResumeDownloadListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		activity.pauseButton.setVisibility(View.VISIBLE);
		activity.resumeButton.setVisibility(View.INVISIBLE);
		FontApplication.getInstance().resetDownloadManager().resumeTask(activity.downloadId);
	}

	final OnlinePreviewActivity activity;

	ResumeDownloadListener(OnlinePreviewActivity onlinepreviewactivity) {
		activity = onlinepreviewactivity;
	}
}
