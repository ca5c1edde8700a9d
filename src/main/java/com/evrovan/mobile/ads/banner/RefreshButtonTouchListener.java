/*
 * Swaps the refresh button's image while it is touched, reading the button and both drawables from
 * AdDisplayActivity's fields. getCurrent() is used on each drawable, so for a container drawable
 * only its currently selected child is set on the button.
 */
package com.evrovan.mobile.ads.banner;

import android.view.MotionEvent;
import android.view.View;

final class RefreshButtonTouchListener implements View.OnTouchListener {
	private AdDisplayActivity webActivity;

	RefreshButtonTouchListener(AdDisplayActivity webActivity) {
		this.webActivity = webActivity;
	}

	/**
	 * Press (action 0, ACTION_DOWN) shows the pressed image and release (1, ACTION_UP) restores
	 * the normal one. It always returns false, so click handling still runs.
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			this.webActivity.refreshButton
					.setImageDrawable(this.webActivity.refreshPressed
							.getCurrent());
		// Works as an if statement: every action other than release returns here.
		while (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		this.webActivity.refreshButton
				.setImageDrawable(this.webActivity.refreshNormal.getCurrent());
		return false;
	}
}
