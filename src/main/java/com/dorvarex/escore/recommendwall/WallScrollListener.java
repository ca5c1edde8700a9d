/*
 * Drives paging: onScroll records the last row on screen, and when scrolling settles with the
 * footer row showing, the next page is requested, guarded by canLoadMore so one page loads at a
 * time.
 */
package com.dorvarex.escore.recommendwall;

import android.widget.AbsListView;

import com.dorvarex.escore.sdk.SdkGlobals;

/**
 * 推荐墙滚动事件处理类
 */
final class WallScrollListener implements AbsListView.OnScrollListener {
    final ShowWallRecommendActivity activity;

    WallScrollListener(ShowWallRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
        activity.visibleItemCount = visibleItemCount;
        // With firstVisibleItem 8 and 5 rows visible, the last index is 12, which is the footer
        // when the adapter holds 12 entries.
        activity.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view,
                                           int scrollState) {
        // The adapter count, one past the last item, is the footer's row.
        int footerIndex = activity.adapter.getCount();
        // Loading starts only once scrolling stops at the end.
        if ((scrollState == SCROLL_STATE_IDLE) && (activity.lastVisibleIndex == footerIndex)) {
            if ((activity.canLoadMore)
                    && (ShowWallRecommendActivity.currentPage < SdkGlobals.maxPage)) {
                // Cleared before loading so further idle events request nothing;
                // WallLoadCompleteTask sets it back.
                activity.canLoadMore = false;
                ShowWallRecommendActivity.currentPage = ShowWallRecommendActivity.currentPage + 1;
                activity.beforeLoadNextPage();
                activity.loadNextPage();
            }

            // Checked even when no load started, so reaching the footer on the last page removes
            // it.
            if (ShowWallRecommendActivity.currentPage == SdkGlobals.maxPage) {
                activity.wallView.listView.removeFooterView(activity.footerView);
            }
        }
    }

}
