/*
 * Swaps the mark button image to its pressed drawable on touch down and back to the normal
 * drawable on touch up. It returns false on every path, so the view's own touch handling,
 * including clicks, still runs.
 */
package com.evrovan.mobile.ads.banner;

import android.view.MotionEvent;
import android.view.View;

final class MarkButtonTouchListener implements View.OnTouchListener {
	private AdDisplayActivity webActivity;

	MarkButtonTouchListener(AdDisplayActivity webActivity) {
		this.webActivity = webActivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			this.webActivity.markButton
					.setImageDrawable(this.webActivity.markPressed.getCurrent());
		// The while acts as an if: any action other than up returns at once and leaves the image
		// unchanged.
		while (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		this.webActivity.markButton
				.setImageDrawable(this.webActivity.markNormal.getCurrent());
		return false;
	}
}
