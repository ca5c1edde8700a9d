/*
 * Pager adapter over a caller-supplied list of fragments. The first two pages take 95% of the
 * pager width, so the next page shows at the edge. Later pages fill the full width.
 */
package com.torberio.font.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ScaledPagerAdapter extends FragmentPagerAdapter {
    List fragments;

    public ScaledPagerAdapter(FragmentManager fm, List fragments) {
        super(fm);
        // The empty ArrayList is replaced at once by the caller's list, which the adapter then
        // shares rather than copies.
        this.fragments = new ArrayList();
        this.fragments = fragments;
    }

    public final int getCount() {
        return fragments.size();
    }

    public final Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return "title";
    }

    @Override
    public final float getPageWidth(int position) {
        // getPageWidth is a fraction of the pager's width, so 0.95 leaves 5% for the neighbouring
        // page.
        if (position == 0 || position == 1)
            return 0.95F;
        else
            return 1.0F;
    }

}
