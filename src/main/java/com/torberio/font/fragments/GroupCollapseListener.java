/*
 * Runs after any group collapses, including collapses started by the click listeners, and clears
 * the fragment's open-group state. The floating header is hidden only if a group was marked
 * expanded.
 */
package com.torberio.font.fragments;

import android.view.View;
import android.widget.ExpandableListView.OnGroupCollapseListener;

final class GroupCollapseListener implements OnGroupCollapseListener {
	final FontListFragment2 fragment;

	GroupCollapseListener(FontListFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onGroupCollapse(int groupPosition) {
		if (this.fragment.groupExpanded) {
			this.fragment.groupHeader.setVisibility(View.GONE);

		}
		this.fragment.expandedGroup = -1;
		this.fragment.groupExpanded = false;
	}
}
