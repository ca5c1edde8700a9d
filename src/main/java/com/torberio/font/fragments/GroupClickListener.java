/*
 * Replaces the list's own group toggling. With no group open, the tapped one is expanded and
 * scrolled to; tapping the open group closes it; tapping another group closes the open one and
 * opens the tapped one. So at most one group is open at a time, and returning true keeps
 * ExpandableListView from toggling the group itself.
 */
package com.torberio.font.fragments;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;

final class GroupClickListener implements OnGroupClickListener {
	final FontListFragment2 fragment;

	GroupClickListener(FontListFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
		if (this.fragment.expandedGroup == -1) {
			this.fragment.listView.expandGroup(groupPosition);
			this.fragment.listView.setSelectedGroup(groupPosition);
			this.fragment.expandedGroup = groupPosition;
			this.fragment.groupHeader.setVisibility(View.VISIBLE);
			this.fragment.groupExpanded = true;
		} else {
			if (this.fragment.expandedGroup == groupPosition) {
				this.fragment.groupHeader.setVisibility(View.GONE);
				this.fragment.listView.collapseGroup(groupPosition);
				this.fragment.expandedGroup = -1;
				this.fragment.groupExpanded = false;
			} else {
				// collapseGroup runs GroupCollapseListener, which clears expandedGroup and
				// groupExpanded. expandGroup then runs GroupExpandListener, which sets them again
				// and shows the header.
				this.fragment.listView.collapseGroup(this.fragment.expandedGroup);
				this.fragment.listView.expandGroup(groupPosition);
				this.fragment.listView.setSelectedGroup(groupPosition);
				this.fragment.expandedGroup = groupPosition;
			}
		}
		return true;
	}
}
