/*
 * Timer task that only calls MainActivity.onTimerFired, on the Timer's own thread rather than the
 * UI thread.
 */
package com.torberio.font;

import java.util.TimerTask;

final class MainUpdateTask extends TimerTask {

	@Override
	public final void run() {
		activity.onTimerFired();
	}

	final MainActivity activity;

	MainUpdateTask(MainActivity mainactivity) {
		activity = mainactivity;
	}
}
