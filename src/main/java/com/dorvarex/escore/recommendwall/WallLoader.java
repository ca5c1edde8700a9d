/*
 * Fetches the current page into the activity's wallInfos; only when fetchResult is 1 does it
 * report a statistic and post WallLoadCompleteTask, so otherwise nothing here re-enables loading.
 */
package com.dorvarex.escore.recommendwall;

import com.dorvarex.escore.sdk.service.StatReporter;

final class WallLoader implements Runnable {
    final ShowWallRecommendActivity activity;

    WallLoader(ShowWallRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.wallInfos = activity.fetchWallInfos(
                ShowWallRecommendActivity.instance, ShowWallRecommendActivity.currentPage);
        if (activity.fetchResult == 1) {
            StatReporter.report(activity, 6, 0, 1, 0,
                    activity.reportParam);
            activity.handler
                    .post(new WallLoadCompleteTask(this));
        }
    }
}
