/*
 * Timer task that passes the download thread's current byte counters to its notifier's progress
 * event on each tick.
 */
package com.cylavik.client.tools.download;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
	final DownloadThread owner;

	ProgressTimerTask(DownloadThread thread) {
		owner = thread;
	}

	@Override
	public void run() {
		owner.notifier.notifyProgress(owner.downloadedBytes,
				owner.totalBytes);
	}
}
