/*
 * Before each draw, recomputes the full-screen ad's target size from the view's measured size. It
 * caps each side in dp and forces a 3:2 shape, landscape or portrait to match the measured
 * orientation. Results go only to viewWidth and viewHeight, and returning true lets the draw
 * proceed.
 */
package com.jalvatia.view;

import android.content.Context;
import android.view.ViewTreeObserver;

final class CustomFullPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	CustomFullPreDrawListener(FullScreenAdView view, Context context) {
		this.view = view;
		this.context = context;
	}

	final FullScreenAdView view;
	final Context context;

	@Override
	public boolean onPreDraw() {
		view.viewWidth = view.getMeasuredWidth();
		view.viewHeight = view.getMeasuredHeight();
		// scale converts the dp caps to pixels; at density 2 the 900 dp cap is 1800 px.
		final float scale = context.getResources().getDisplayMetrics().density;

		// 如果是横式
		if (view.viewWidth > view.viewHeight) {
			// 如果宽比较大，固定宽为900dp
			if (view.viewWidth > 900.0F * scale) {
				view.viewWidth = (int) (900.0F * scale);
			}
			// 如果高比较大，固定高为600dp
			if (view.viewHeight > 600.0F * scale) {
				view.viewHeight = (int) (600.0F * scale);
			}
			// 如果宽高比大于1.5，设置宽与高的关系为1.5 : 1
			if ((double) view.viewWidth / view.viewHeight > 1.5) {
				// At density 1, a 1000x500 view caps its width to 900, then the ratio 1.8 is above
				// 1.5, so the width becomes 750 for 750x500.
				view.viewWidth = (int) (1.5 * view.viewHeight);

			} else {
				// 设置宽高比为1.5 ：1
				view.viewHeight = view.viewWidth * 2 / 3;
			}
		} else {
			// 固定高为900dp
			if (view.viewHeight > 900.0F * scale) {
				view.viewHeight = (int) (900.0F * scale);
			}
			// 固定宽为600dp
			if (view.viewWidth > (int) (600.0F * scale)) {
				view.viewWidth = (int) (600.0F * scale);
			}
			// The portrait case mirrors the landscape one at 2:3; a 400x800 view at density 1 has
			// a ratio of 2.0, so its height becomes 600.
			if ((double) view.viewHeight / view.viewWidth > 1.5) {
				view.viewHeight = (view.viewWidth * 3 / 2);
			} else {
				view.viewWidth = (view.viewHeight * 2 / 3);
			}
		}

		return true;
	}
}
