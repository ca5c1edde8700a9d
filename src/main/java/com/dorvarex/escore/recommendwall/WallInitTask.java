/*
 * Runs the wall's first load: with no stored token it initialises the SDK and leaves the page
 * fetch to WallInitCallback, otherwise it fetches the current page at once. A non-empty page posts
 * message 4 so the handler adds it to the adapter; a null or empty page posts nothing.
 */
package com.dorvarex.escore.recommendwall;

import com.dorvarex.escore.sdk.SdkInitializer;
import com.dorvarex.escore.sdk.util.CommonUtil;

final class WallInitTask implements Runnable {
    final ShowWallRecommendActivity activity;

    WallInitTask(ShowWallRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (CommonUtil.getToken(activity) == null ||
                    CommonUtil.getToken(activity).equals("")) {
                try {
                    SdkInitializer.create(activity, new WallInitCallback(this))
                            .init("", "", "", "");
                } catch (Exception e) {
                    // Only exceptions thrown while starting initialisation land here; a later
                    // failure arrives through the callback's onFailure.
                    ShowWallRecommendActivity.instance.handler
                            .sendEmptyMessage(5);
                }
            } else {
                activity.wallInfos = activity.fetchWallInfos(
                        ShowWallRecommendActivity.instance, ShowWallRecommendActivity.currentPage);
                if (activity.wallInfos != null && activity.wallInfos.size() > 0) {
                    ShowWallRecommendActivity.instance.handler
                            .sendEmptyMessage(4);
                }
            }
        } catch (Exception ex) {
            new StringBuilder("initWallData: ").append(ex);
        }
    }
}
