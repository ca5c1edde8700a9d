/*
 * Turns thumbnail and download broadcasts into changes on the online preview screen, picking the
 * branch by intent action alone. Thumbnail events come from ThumbnailLoadCallback,
 * "downloadFontFinish" from DownloadFinishRunnable, and "downloadFontFailed" from
 * OnlineDownloadCallback. Progress is read back from the shared download map rather than from the
 * intent.
 */
package com.torberio.font;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torberio.font.model.FontItem;

final class PreviewEventReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// getAction() is dereferenced directly, so every intent delivered here needs an action.
		if (intent.getAction().equals("loadThumbnailFinish")) {
			activity.thumbnailLoading.setVisibility(View.GONE);
			activity.previewAdapter.notifyDataSetChanged();
		} else if (intent.getAction().equals("loadThumbnailFailed")) {
			activity.thumbnailLoading.setVisibility(View.GONE);
		} else if (intent.getAction().equals("task_started")) {
			activity.downloadProgress.setVisibility(View.VISIBLE);
			activity.progressLayout.setVisibility(View.VISIBLE);
			activity.showDownloadNotification(activity);
		} else if (intent.getAction().equals("task_updated")) {
			// task_updated carries no data; the rank written by OnlineDownloadCallback.onProgress
			// is read from the map under the same downloadId.
			FontItem fontItem = (FontItem) FontApplication
					.getInstance().getDownloadMap()
					.get(Long.valueOf(activity.downloadId));
			// If the entry is gone, the bar keeps its last value.
			if (fontItem != null) {
				int rank = fontItem.getFont().getRank();
				activity.downloadProgress.setProgress(rank);
			}
		} else if (intent.getAction().equals("downloadFontFinish")
				&& activity.font.equals(intent.getSerializableExtra("downsucess_font"))) {
			// Only reached when the broadcast font equals this screen's font, so other open
			// preview screens ignore it. This one opens the local preview at the font's position
			// in the reloaded list and closes itself.
			Intent i = new Intent(activity, LocalFontPreviewActivity.class);
			int index = FontApplication.getInstance()
					.getSystemFonts().indexOf(activity.font);
			i.putExtra("pos", index);
			activity.startActivity(i);
			activity.finish();
		} else if (intent.getAction().equals("downloadFontFailed")) {
			// getExtras() is non-null for broadcasts from OnlineDownloadCallback, which always
			// puts "msg".
			String msg = intent.getExtras().getString("msg");
			activity.onDownloadFailed(msg);
		}
	}

	final OnlinePreviewActivity activity;

	PreviewEventReceiver(OnlinePreviewActivity onlinepreviewactivity) {
		activity = onlinepreviewactivity;
	}
}
