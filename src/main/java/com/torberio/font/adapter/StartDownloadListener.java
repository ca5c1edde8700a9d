package com.torberio.font.adapter;

import android.view.View;
import android.widget.Button;

import com.cylavik.client.tools.download.db.DownloadInfo;
import com.torberio.font.FontApplication;

/**
 * This click pauses the task: it shows the button passed as startButton and hides the other;
 * getView passes its buttons crosswise.
 */
final class StartDownloadListener implements View.OnClickListener {
    final SectionedFontAdapter adapter;
    private final DownloadInfo task;
    private final Button showButton;
    private final Button hideButton;

    StartDownloadListener(SectionedFontAdapter adapter, Button startButton, Button cancelButton,
            DownloadInfo task) {
        this.adapter = adapter;
        this.showButton = startButton;
        this.hideButton = cancelButton;
        this.task = task;
    }

    public final void onClick(View v) {
        showButton.setVisibility(View.VISIBLE);
        hideButton.setVisibility(View.INVISIBLE);

        FontApplication.getInstance().getDownloadManager().pauseTask(task.getId());
    }
}
