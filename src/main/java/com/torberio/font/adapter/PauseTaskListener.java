/*
 * Handles one download row's pause button. ResumeTaskListener receives the same resume and pause
 * buttons in the same order, so the two listeners toggle that pair back and forth; INVISIBLE keeps
 * the hidden button's space, so the row does not shift.
 */
package com.torberio.font.adapter;

import android.view.View;
import android.widget.Button;

import com.cylavik.client.tools.download.db.DownloadInfo;
import com.torberio.font.FontApplication;

/**
 * This click pauses the task: it shows the resume button and hides the pause button.
 */
final class PauseTaskListener implements View.OnClickListener {
    final SectionedFontAdapter adapter;
    private final DownloadInfo task;
    private final Button showButton;
    private final Button hideButton;

    PauseTaskListener(SectionedFontAdapter adapter, Button resumeButton, Button pauseButton,
            DownloadInfo task) {
        this.adapter = adapter;
        this.showButton = resumeButton;
        this.hideButton = pauseButton;
        this.task = task;
    }

    public final void onClick(View v) {
        showButton.setVisibility(View.VISIBLE);
        hideButton.setVisibility(View.INVISIBLE);

        FontApplication.getInstance().getDownloadManager().pauseTask(task.getId());
    }
}
