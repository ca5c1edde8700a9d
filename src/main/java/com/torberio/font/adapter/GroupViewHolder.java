/*
 * Caches one category header's name, count and arrow views, kept in the row's tag by
 * FontListAdapter2.
 */
package com.torberio.font.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder
{
	TextView nameView;
	TextView countView;
	ImageView arrowView;
	final com.torberio.font.adapter.FontListAdapter2 owner;

	GroupViewHolder(FontListAdapter2 adapter)
	{
		this.owner = adapter;
	}
}
