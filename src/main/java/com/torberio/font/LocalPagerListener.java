/*
 * Keeps the local preview's indicator dots in step with the ViewPager. On each page selection the
 * selected dot gets the highlighted image and every other dot the normal one; scroll callbacks do
 * nothing.
 */
package com.torberio.font;

import android.support.v4.view.ViewPager;

final class LocalPagerListener implements ViewPager.OnPageChangeListener {

	@Override
	public final void onPageScrollStateChanged(int i) {
	}

	@Override
	public final void onPageScrolled(int i, float f, int j) {
	}

	@Override
	public final void onPageSelected(int i) {
		// Assumes one dot per page, since the selected page index i indexes dotImages directly.
		for (int j = 0; j < activity.dotImages.length; j++) {
			activity.dotImages[i].setImageResource(R.drawable.ic_main_dot_select);
			if (i != j)
				activity.dotImages[j]
						.setImageResource(R.drawable.ic_main_dot_normal);
		}

	}

	final LocalFontPreviewActivity activity;

	LocalPagerListener(LocalFontPreviewActivity localfontpreviewactivity) {
		activity = localfontpreviewactivity;
	}
}
