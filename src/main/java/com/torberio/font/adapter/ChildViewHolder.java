/*
 * Caches one font row's name, size and badge views, stored in the row's tag by FontListAdapter2.
 */
package com.torberio.font.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ChildViewHolder
{
	TextView nameView;
	TextView sizeView;
	ImageView badgeView;
	final com.torberio.font.adapter.FontListAdapter2 owner;

	ChildViewHolder(FontListAdapter2 adapter)
	{
		this.owner = adapter;
	}
}
