/*
 * Collapses the open group when the floating group header is tapped, and does nothing while no
 * group is marked expanded.
 */
package com.torberio.font.fragments;

import android.view.View;

final class CollapseClickListener implements View.OnClickListener {
	final FontListFragment2 fragment;

	CollapseClickListener(FontListFragment2 fontListFragment2) {
		this.fragment = fontListFragment2;
	}

	@Override
	public final void onClick(View view) {
		if (this.fragment.groupExpanded) {
			this.fragment.groupHeader.setVisibility(View.GONE);
			// collapseGroup also runs the GroupCollapseListener set in bindGroups, which resets
			// expandedGroup to -1.
			this.fragment.listView.collapseGroup(this.fragment.expandedGroup);
			this.fragment.groupExpanded = false;
		}
	}
}
