/*
 * Pager adapter for the main tabs, with the same layout as the primary tab adapter. The four title
 * resources give the page count and titles, and positions 0 to 3 each map to a newly built
 * fragment. POSITION_NONE from getItemPosition makes every data-set change tear down and
 * re-instantiate the current pages.
 */
package com.torberio.font.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torberio.font.R;
import com.torberio.font.fragments.FontListFragment2;
import com.torberio.font.fragments.FontListFragment3;
import com.torberio.font.fragments.LocalFontFragment;
import com.torberio.font.fragments.RecommendFragment;
import com.torberio.font.fragments.SupportSoftwareFragment;

public final class TabPagerAdapterAlt extends FragmentPagerAdapter {

    /**
     * The tab count comes from this array's length, so each title here needs a matching case in
     * getItem.
     */
    private int[] titleIds = new int[] {
            R.string.install_font,
            R.string.local_font,
            R.string.unloaded_software,
            R.string.online_fonts
    };

    private Context context;

    public TabPagerAdapterAlt(
            FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    public final int getCount() {
        return titleIds.length;
    }

    public final Fragment getItem(int position) {
        // A new fragment is built on each call. The base adapter asks for one only when the
        // manager holds no fragment for that position; otherwise it reattaches the one it finds.
        switch (position) {
            case 0:
                return RecommendFragment.newInstance();
            case 1:
                return FontListFragment2.newInstance();
            case 2:
                return FontListFragment3.newInstance();
            case 3:
                return SupportSoftwareFragment.newInstance();
        }

        return LocalFontFragment.newInstance(context.getString(titleIds[position]));
    }

    @Override
    public final int getItemPosition(Object object) {
        // Reports every page as changed, so notifyDataSetChanged destroys and re-instantiates all
        // visible pages.
        return POSITION_NONE;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // The title is read with getText, which keeps any styled spans in the resource string.
        return context.getText(titleIds[position]);
    }

}
