/*
 * Hides the thumbnail loading indicator when it receives message 0, which ThumbnailCheckTask posts
 * from its timer thread. The Handler delivers that work on the thread whose looper it was built
 * with; other message codes are ignored.
 */
package com.torberio.font;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class OnlinePreviewHandler extends Handler {

	@Override
	public void handleMessage(Message message) {
		switch(message.what) {
		default:
			return;

		case 0:
			activity.thumbnailLoading.setVisibility(View.GONE);
			break;
		}
	}

	final OnlinePreviewActivity activity;

	OnlinePreviewHandler(OnlinePreviewActivity onlinepreviewactivity) {
		activity = onlinepreviewactivity;
	}
}
