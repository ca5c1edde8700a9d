/*
 * Keeps the floating group header in step with scrolling and holds back adapter refreshes until
 * scrolling stops. onScroll measures a group row's height and shows the header only while the top
 * row belongs to the open group. It also shifts the header up as the next group's row reaches it.
 * onScrollStateChanged redraws the list once scrolling is idle, if FontDownloadManager.taskCount
 * is above zero.
 */
package com.torberio.font.fragments;

import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.torberio.font.install.FontDownloadManager;

final class ListScrollListener implements OnScrollListener {
	final FontListFragment2 fragment;

	ListScrollListener(FontListFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Returns the flat index of the row at the list's top-left corner, or INVALID_POSITION
		// when no row is there.
		int graIndex = view.pointToPosition(0, 0);
		if (graIndex != AdapterView.INVALID_POSITION) {
			long graPosition = this.fragment.listView.getExpandableListPosition(graIndex);
			int childPosition = ExpandableListView.getPackedPositionChild(graPosition);
			int groupPosition = ExpandableListView.getPackedPositionGroup(graPosition);

			// A child index of -1 means the top row is a group row, and its height is taken as the
			// header height.
			if (childPosition == AdapterView.INVALID_POSITION) {
				View graView = this.fragment.listView.getChildAt(graIndex
						- this.fragment.listView.getFirstVisiblePosition()); // 获取组视图
				this.fragment.headerHeight = graView.getHeight(); // 获取组的高度
			}
			// Until a group row has been measured there is no height to place the header with, so
			// the whole method returns here.
			if (this.fragment.headerHeight == 0) {
				return;
			}
			if (this.fragment.groupExpanded) {

				if (this.fragment.expandedGroup != -1) {
					this.fragment.restoreScroll = true;

				}
				if (this.fragment.expandedGroup != groupPosition) {
					this.fragment.groupHeader.setVisibility(View.GONE);
				} else {
					this.fragment.groupHeader.setVisibility(View.VISIBLE);
				}
			}
		}
		if (this.fragment.expandedGroup != -1) {
			int headerTop = this.fragment.headerHeight;
			// Checks the row just below the header's bottom edge. When that row belongs to another
			// group, that row's top becomes the header's bottom.
			int nextGraIndex = this.fragment.listView.pointToPosition(0, this.fragment.headerHeight);
			if (nextGraIndex != AdapterView.INVALID_POSITION) {
				long npandablePos = this.fragment.listView.getExpandableListPosition(nextGraIndex);
				int newGraPosition = ExpandableListView.getPackedPositionGroup(npandablePos);
				if (newGraPosition != this.fragment.expandedGroup) {
					View nextGraView = this.fragment.listView.getChildAt(nextGraIndex
							- this.fragment.listView.getFirstVisiblePosition()); // 下一组
					headerTop = nextGraView.getTop(); // 顶部所处的顶边位置
				}
			}
			MarginLayoutParams layoutParams = (MarginLayoutParams) this.fragment.groupHeader.getLayoutParams();
			// Example: a header height of 60 with the next group's top at 45 gives topMargin -15,
			// pushing the header up 15 pixels. When no other group is under it, headerTop stays 60
			// and the margin is 0.
			layoutParams.topMargin = -(this.fragment.headerHeight - headerTop);
			this.fragment.groupHeader.setLayoutParams(layoutParams);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停止时，若有下载任务结束则刷新字体列表
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// The counter is cleared after the redraw, so a later idle state redraws again only
			// once taskCount has risen above zero.
			if (FontDownloadManager.taskCount > 0) {

				this.fragment.adapter.notifyDataSetChanged();
				FontDownloadManager.taskCount = 0;
			}
			break;
		default:
			break;
		}
	}
}
