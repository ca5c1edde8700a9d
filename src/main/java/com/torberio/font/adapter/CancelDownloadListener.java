package com.torberio.font.adapter;

import android.view.View;
import android.widget.Button;

import com.cylavik.client.tools.download.db.DownloadInfo;
import com.torberio.font.FontApplication;

/**
 * This click resumes the task: it hides the button passed as cancelButton, shows the other one,
 * then calls resumeTask with the task id.
 */
final class CancelDownloadListener implements View.OnClickListener {
    final SectionedFontAdapter adapter;
    private final DownloadInfo task;
    private final Button showButton;
    private final Button hideButton;

    CancelDownloadListener(SectionedFontAdapter adapter, Button cancelButton, Button startButton,
            DownloadInfo task) {
        this.adapter = adapter;
        this.hideButton = cancelButton;
        this.showButton = startButton;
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
