/*
 * Handles one download row's resume button, taking the same buttons as PauseTaskListener with the
 * show and hide roles swapped. The download manager is fetched from FontApplication's singleton on
 * each click, not stored, and the adapter field is kept but not used here.
 */
package com.torberio.font.adapter;

import android.view.View;
import android.widget.Button;

import com.cylavik.client.tools.download.db.DownloadInfo;
import com.torberio.font.FontApplication;

/**
 * This click resumes the task: it hides the resume button, shows the pause button, then calls
 * resumeTask with the task id.
 */
final class ResumeTaskListener implements View.OnClickListener {
    final SectionedFontAdapter adapter;
    private final DownloadInfo task;
    private final Button showButton;
    private final Button hideButton;

    ResumeTaskListener(SectionedFontAdapter adapter, Button resumeButton, Button pauseButton,
            DownloadInfo task) {
        this.adapter = adapter;
        // Roles reversed from PauseTaskListener: resume is hidden, pause is shown.
        this.hideButton = resumeButton;
        this.showButton = pauseButton;
        this.task = task;
    }

    /**
     * Visibility changes first, so the buttons switch even if resumeTask does nothing for this id.
     */
    public final void onClick(View v) {
        hideButton.setVisibility(View.INVISIBLE);
        showButton.setVisibility(View.VISIBLE);

        FontApplication.getInstance().getDownloadManager().resumeTask(task.getId());
    }
}
