/*
 * Runs after any group expands, whether from a tap or from bindGroups. It records the group as
 * open and shows the floating header with that category's title and font count. When the category
 * has no fonts yet, it starts a FontListTask of type "lang" with the category's name, so each
 * category's fonts are fetched on its first expansion.
 */
package com.torberio.font.fragments;

import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView.OnGroupExpandListener;

import com.torberio.font.loader.FontListTask;
import com.torberio.font.model.FontCategory;

import java.util.List;

final class GroupExpandListener implements OnGroupExpandListener {
	final FontListFragment2 fragment;
	private final List groups;

	GroupExpandListener(FontListFragment2 fragment, List list) {
		this.fragment = fragment;
		this.groups = list;
	}

	@Override
	public final void onGroupExpand(int groupPosition) {
		this.fragment.expandedGroup = groupPosition;
		this.fragment.groupHeader.setVisibility(View.VISIBLE);
		this.fragment.groupExpanded = true;
		if (this.fragment.expandedGroup != -1) {

			try {
				this.fragment.getSherlockActivity().getPackageManager()
						.getApplicationInfo(this.fragment.getSherlockActivity().getPackageName(),
								PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e1) {
				e1.printStackTrace();
			}
			// groupPosition indexes the same list that bindGroups received, so it picks the
			// matching FontCategory directly.
			String name = ((FontCategory) this.groups.get(this.fragment.expandedGroup)).getName();
			String chTitle = ((FontCategory) this.groups.get(this.fragment.expandedGroup)).getTitle();
			this.fragment.fontCount = ((FontCategory) this.groups.get(this.fragment.expandedGroup)).getCount();
			this.fragment.fontCountView.setText(String.valueOf(this.fragment.fontCount));
			this.fragment.groupNameView.setText(chTitle);
			// 如果是首次，那么激发下载任务,否则不做任何操作
			Log.e("fontLanguage----->>", name);
			// A null or empty font list starts the load. Once fonts are present, later expansions
			// reuse them without a new task.
			if (((FontCategory) this.groups.get(this.fragment.expandedGroup)).getFonts() == null
					|| ((FontCategory) this.groups.get(this.fragment.expandedGroup)).getFonts().size() == 0) {
				FontListTask task = new FontListTask("lang", this.fragment, this.fragment.getSherlockActivity());
				task.execute(new String[] { name });
			}

		}
	}
}
