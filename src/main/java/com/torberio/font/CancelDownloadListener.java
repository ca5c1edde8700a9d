package com.torberio.font;


import com.umeng.analytics.MobclickAgent;
import android.view.View;

import com.torberio.font.model.FontItem;

final class CancelDownloadListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		FontApplication.getInstance().resetDownloadManager().cancelTask(activity.taskId);
		FontItem fontItem = (FontItem) FontApplication.getInstance()
				.getDownloadMap().get(Long.valueOf(activity.taskId));
		activity.progressBar.setProgress(0);
		activity.progressBar.setVisibility(8);
		activity.downloadPanel.setVisibility(4);
		activity.downloadButton.setVisibility(0);
		MobclickAgent.onEvent(activity, "click_cancel_download_font");
		fontItem.getFont().getFontId();
		activity.getDownloadCount();
	}

	final OnlinePreviewActivity activity;

	CancelDownloadListener(OnlinePreviewActivity onlinepreviewactivity) {
		activity = onlinepreviewactivity;
	}
}
