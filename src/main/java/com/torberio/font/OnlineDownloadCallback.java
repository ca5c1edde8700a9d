/*
 * Links a running download to the online preview screen. Progress is stored as a percentage on the
 * FontItem kept in the application's download map under the activity's downloadId. Completion
 * removes that entry and calls finishDownload on the UI thread, and failure is broadcast as
 * "downloadFontFailed" with its message.
 */
package com.torberio.font;

import android.content.Intent;

import com.torberio.font.model.FontItem;

final class OnlineDownloadCallback implements DownloadCallback {

	@Override
	public final void onFinish() {
		// On the UI thread, after startDownload has stored the id and the map entry.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				FontApplication.getInstance()
						.getDownloadMap().remove(Long.valueOf(activity.downloadId));
				activity.finishDownload();
			}
		});
	}

	@Override
	public final void onProgress(long downloadSize, long totalSize) {
		// The percentage is computed in doubles and truncated: 512 of 2048 bytes gives 25.0, so
		// 25. A totalSize of 0 gives NaN or infinity, which intValue turns into 0 or
		// Integer.MAX_VALUE.
		int rank = Double.valueOf(
				((double) (downloadSize * 1L) / (double) totalSize) * 100D)
				.intValue();
		FontItem fontItem = (FontItem) FontApplication.getInstance()
				.getDownloadMap().get(Long.valueOf(activity.downloadId));
		// The entry can be missing, for instance after onFinish has removed it, so a null lookup
		// is skipped.
		if (fontItem != null)
			fontItem.getFont().setRank(rank);
	}

	@Override
	public final void onFailed(String msg) {
		Intent intent = new Intent();
		intent.putExtra("msg", msg);
		intent.setAction("downloadFontFailed");
		// PreviewEventReceiver receives this and passes msg to onDownloadFailed.
		activity.sendBroadcast(intent);
	}

	final OnlinePreviewActivity activity;

	OnlineDownloadCallback(OnlinePreviewActivity onlinepreviewactivity) {
		activity = onlinepreviewactivity;
	}
}
