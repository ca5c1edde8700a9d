/*
 * Timer task that checks for the thumbnail's temporary file, the local path with "dat" replaced by
 * "tmp". If that file does not exist, it posts message 0 so OnlinePreviewHandler hides the loading
 * indicator on the handler's thread.
 */
package com.torberio.font;

import java.io.File;
import java.util.TimerTask;

final class ThumbnailCheckTask extends TimerTask {

	@Override
	public void run() {
		if (!new File(activity.font.getThumbnailLocalPath().replaceAll("dat",
				"tmp")).exists()) {
			activity.handler.sendEmptyMessage(0);
		}
	}

	final OnlinePreviewActivity activity;

	ThumbnailCheckTask(OnlinePreviewActivity activity) {
		this.activity = activity;
	}
}
