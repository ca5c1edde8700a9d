package com.jalvatia.view;

import android.content.Context;
import android.view.ViewTreeObserver;

final class CustomFullPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	CustomFullPreDrawListener(CustomFullAdView view, Context context) {
		this.view = view;
		this.context = context;
	}

	final CustomFullAdView view;
	final Context context;

	@Override
	public boolean onPreDraw() {
		view.adWidth = view.getMeasuredWidth();
		view.adHeight = view.getMeasuredHeight();
		final float scale = context.getResources().getDisplayMetrics().density;

		// 如果是横式
		if (view.adWidth > view.adHeight) {
			// 如果宽比较大，固定宽为900dp
			if (view.adWidth > 900.0F * scale) {
				view.adWidth = (int) (900.0F * scale);
			}
			// 如果高比较大，固定高为600dp
			if (view.adHeight > 600.0F * scale) {
				view.adHeight = (int) (600.0F * scale);
			}
			// 如果宽高比大于1.5，设置宽与高的关系为1.5 : 1
			if ((double) view.adWidth / view.adHeight > 1.5) {
				view.adWidth = (int) (1.5 * view.adHeight);

			} else {
				// 设置宽高比为1.5 ：1
				view.adHeight = view.adWidth * 2 / 3;
			}
		} else {
			// 固定高为900dp
			if (view.adHeight > 900.0F * scale) {
				view.adHeight = (int) (900.0F * scale);
			}
			// 固定宽为600dp
			if (view.adWidth > (int) (600.0F * scale)) {
				view.adWidth = (int) (600.0F * scale);
			}
			if ((double) view.adHeight / view.adWidth > 1.5) {
				view.adHeight = (view.adWidth * 3 / 2);
			} else {
				view.adWidth = (view.adHeight * 2 / 3);
			}
		}

		return true;
	}
}
