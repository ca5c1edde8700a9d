/*
 * Supplies tab pages by index from the fragment list given to the constructor. getItemPosition
 * returns POSITION_NONE, so notifyDataSetChanged makes the pager drop and re-add every current
 * page instead of keeping it in place.
 */
package com.torberio.font.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class FontTabPagerAdapter extends FragmentPagerAdapter
{
	private List fragments = new ArrayList();

	public FontTabPagerAdapter(FragmentManager fragmentManager, List fragments)
	{
		super(fragmentManager);
		this.fragments = fragments;
	}

	@Override
	public final int getCount()
	{
		return this.fragments.size();
	}

	@Override
	public final Fragment getItem(int position)
	{
		return (Fragment)this.fragments.get(position);
	}
	
	@Override
	public final int getItemPosition(Object object)
	{
		return PagerAdapter.POSITION_NONE;
	}
}
