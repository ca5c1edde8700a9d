/*
 * Handles taps on a font row in the grouped list. It takes the FontInfo at the tapped group and
 * child position, opens a local preview if that font is among the application's system fonts, and
 * otherwise opens an online preview.
 */
package com.torberio.font.fragments;


import com.umeng.analytics.MobclickAgent;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;

import com.torberio.font.FontApplication;
import com.torberio.font.LocalFontPreviewActivity;
import com.torberio.font.OnlinePreviewActivity;
import com.torberio.font.model.FontCategory;
import com.torberio.font.model.FontInfo;

import java.util.List;

final class ChildClickListener implements OnChildClickListener {
	final FontListFragment2 fragment;
	private final List groups;

	ChildClickListener(FontListFragment2 fragment, List list) {
		this.fragment = fragment;
		this.groups = list;
	}

	@Override
	public final boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition,
			int childPosition, long id) {
		Intent previewIntent = new Intent();
		// groups is the same list that bindGroups received, so the list's group and child
		// positions index it and each category's font list directly.
		FontInfo currentFont = (FontInfo) ((FontCategory) this.groups.get(groupPosition)).getFonts().get(childPosition);
		List localList = FontApplication.getInstance().getSystemFonts();
		if (localList != null && localList.size() > 0) {
			for (int i = 0; i < localList.size(); i++) {
				// Fonts match by font id, and "pos" carries the index in the system font list, not
				// the child position. Example: system font ids [5, 9, 12] and a tapped id of 9
				// give pos 1.
				if (((FontInfo) localList.get(i)).getFontId() == currentFont.getFontId()) {
					previewIntent.putExtra("pos", i);
					previewIntent.setClass(this.fragment.getSherlockActivity(), LocalFontPreviewActivity.class);
					this.fragment.getSherlockActivity().startActivity(previewIntent);
					return true;
				}

			}
		}
		// Reached when the system font list is null, empty or lacks this id. Only this path logs
		// the MobclickAgent event with the font name.
		previewIntent.putExtra("font", currentFont);
		previewIntent.setClass(this.fragment.getSherlockActivity(), OnlinePreviewActivity.class);
		this.fragment.getSherlockActivity().startActivity(previewIntent);
		// 统计字体预览
		MobclickAgent.onEvent(this.fragment.getSherlockActivity(), "click_online_font", currentFont.getFontName());
		return true;
	}
}
