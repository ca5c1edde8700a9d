/*
 * Keeps the fragment's page dots in step with the banner pager: on each page selection the
 * selected dot gets the current image and every other dot the normal one, while the scroll
 * callbacks do nothing.
 */
package com.torberio.font.fragments;

import android.support.v4.view.ViewPager;

import com.torberio.font.R;

final class BannerPageListener implements ViewPager.OnPageChangeListener {

    final RecommendFragment fragment;

    BannerPageListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        for (int i = 0; i < fragment.dots.length; i++) {
            //position是当前选中的页面的Position,将当前页的图片置为(原点)current根据当前页面设置当前页的亮点
            fragment.dots[position]
                    .setImageResource(R.drawable.dot_page_small_current);
            // Skips the selected dot, e.g. with three dots and position 1, dots 0 and 2 turn
            // normal.
            if (position != i) {
                fragment.dots[i]
                        .setImageResource(R.drawable.dot_page_small_normal);
            }
        }

    }
}
