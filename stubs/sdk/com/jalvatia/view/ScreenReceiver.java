/* Stand-in for the jalvatia ad SDK's FixedAdView screen receiver: no refresh while the screen is off or locked. */
package com.jalvatia.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns refreshing off when the screen goes off and back on once the user can see it.
 */
final class ScreenReceiver extends BroadcastReceiver {
	final FixedAdView view;

	ScreenReceiver(FixedAdView view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			view.refreshEnabled = false;
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			view.refreshEnabled = true;
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			view.refreshEnabled = !FixedAdView.isScreenLocked(view);
		}
	}
}
