/*
 * Receives the result of SDK initialisation started by WallInitTask: success fetches the current
 * page and posts message 4 when entries came back, failure posts message 5, which makes the
 * handler close the wall.
 */
package com.dorvarex.escore.recommendwall;

import com.dorvarex.escore.sdk.widget.ResultCallback;

final class WallInitCallback implements ResultCallback {
    final WallInitTask task;

    WallInitCallback(WallInitTask task) {
        this.task = task;
    }

    @Override
    public final void onSuccess() {
        task.activity.wallInfos = task.activity.fetchWallInfos(
                ShowWallRecommendActivity.instance, ShowWallRecommendActivity.currentPage);
        if (task.activity.wallInfos != null
                && task.activity.wallInfos.size() > 0) {
            ShowWallRecommendActivity.instance.handler
                    .sendEmptyMessage(4);
        }
    }

    @Override
    public final void onFailure() {
        ShowWallRecommendActivity.instance.handler
                .sendEmptyMessage(5);
    }
}
