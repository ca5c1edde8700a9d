/* Stand-in for the jalvatia ad SDK's OverlayTouchListener: the full-screen ad's dimmed overlay. */
package com.jalvatia.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes every touch on the overlay, so the screen behind the ad can't be used while it shows.
 */
final class OverlayTouchListener implements View.OnTouchListener {
	final FullScreenAdView view;

	OverlayTouchListener(FullScreenAdView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
