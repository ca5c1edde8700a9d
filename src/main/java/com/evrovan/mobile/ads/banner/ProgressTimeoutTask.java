/*
 * Timer task that the page client schedules on each page start. After 10 seconds it posts message
 * 2 to the activity's handler and cancels that timer, so the timer fires at most once.
 */
package com.evrovan.mobile.ads.banner;

import android.os.Message;

import com.evrovan.mobile.util.AdLog;

import java.util.TimerTask;

final class ProgressTimeoutTask extends TimerTask {
	private PageWebViewClient client;

	ProgressTimeoutTask(PageWebViewClient client) {
		this.client = client;
	}

	// Sends message 2 to the activity's handler and stops the timer
	@Override
	public final void run() {
		AdLog.info("sogouad", "run begin");
		if (this.client.activity.webView.getProgress() <= 100) {
			// Goes through the handler because run executes on the timer thread, not the UI
			// thread.
			Message message = new Message();
			message.what = 2;
			this.client.activity.handler.sendMessage(message);
			this.client.activity.timer.cancel();
			this.client.activity.timer.purge();
		}
	}
}
