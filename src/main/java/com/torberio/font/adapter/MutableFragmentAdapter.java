/*
 * Pager adapter whose fragment list can be replaced at run time. setFragments removes every
 * fragment of the old list from the FragmentManager, and executes that removal immediately, before
 * taking the new list. getItemPosition reports POSITION_NONE, so on the next notifyDataSetChanged
 * the pager drops its current pages. Because the old fragments are gone from the manager, it
 * builds the new ones through getItem.
 */
package com.torberio.font.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 设置可变的viewpager数据源
 */
public final class MutableFragmentAdapter extends FragmentPagerAdapter {
    List fragments;
    FragmentManager fragmentManager;

    public MutableFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        fragments = new ArrayList();
        this.fragmentManager = fragmentManager;
    }

    public final void setFragments(List fragments) {
        if (this.fragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The loop body is empty; ft.remove runs in the for loop's update clause, once for
            // each old fragment.
            for (Iterator iterator = this.fragments.iterator(); iterator.hasNext(); ft.remove((Fragment) iterator
                    .next()))
                ;
            // commitAllowingStateLoss still commits after the host's state has been saved, at the
            // cost of the change possibly being lost on restore.
            ft.commitAllowingStateLoss();
            // Runs the removals now, so the old fragments are gone before the pager asks for the
            // new list's pages.
            fragmentManager.executePendingTransactions();
        }
        this.fragments = fragments;
    }

    public final int getCount() {
        return fragments.size();
    }

    public final Fragment getItem(int pos) {
        return (Fragment) fragments.get(pos);
    }

    @Override
    public final int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Every page reports the same fixed title.
        return "page_title";
    }
}
