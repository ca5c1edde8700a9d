/*
 * Drives the wall screen from numbered messages, handled on the thread that created this handler.
 * Codes 0 to 3 find the entry whose id travels in the "mId" extra, store the code as its state and
 * refresh the list; code 4 appends the fetched page, 5 and 6 report a load failure, and 7 starts
 * the first load. The static isLoading flag is set by 7 and cleared by 4, 5 and 6, so a repeated 7
 * while a load is pending does nothing.
 */
package com.dorvarex.escore.recommendwall;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvarex.escore.sdk.SdkGlobals;
import com.dorvarex.escore.sdk.service.DownloadService;
import com.dorvarex.escore.sdk.widget.UiText;
import com.dorvarex.escore.sdk.widget.WallInfo;

/**
 * 消息处理类
 */
final class WallMessageHandler extends Handler {
    final ShowWallRecommendActivity activity;

    WallMessageHandler(ShowWallRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    // The id arrives as a long and is narrowed to int; a missing "mId" looks up 0.
                    WallInfo wallInfo = DownloadService.findWallInfo((int) msg.getData().getLong("mId", 0L),
                            activity.adapter.getWallInfos());
                    // An unknown id changes no entry, but the list is still refreshed.
                    if (wallInfo != null) {
                        wallInfo.state = 0;
                    }
                    if (activity.adapter != null) {
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;

                case 1:
                    WallInfo wallInfo2 = DownloadService.findWallInfo((int) msg.getData().getLong("mId", 0L),
                            activity.adapter.getWallInfos());
                    if (wallInfo2 != null) {
                        wallInfo2.state = 1;
                    }
                    if (activity.adapter != null) {
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;

                case 2:
                    WallInfo wallInfo3 = DownloadService.findWallInfo((int) msg.getData().getLong("mId", 0L),
                            activity.adapter.getWallInfos());
                    if (wallInfo3 != null) {
                        wallInfo3.state = 2;
                        // The toast reads the entry's name followed by the download-complete text.
                        StringBuilder text = new StringBuilder(String.valueOf(wallInfo3.name));
                        Toast.makeText(ShowWallRecommendActivity.instance,
                                text.append(UiText.downloadComplete).toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                    if (activity.adapter != null) {
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;

                case 3:
                    WallInfo wallInfo4 = DownloadService.findWallInfo((int) msg.getData().getLong("mId", 0L),
                            activity.adapter.getWallInfos());
                    if (wallInfo4 != null) {
                        wallInfo4.state = 3;
                    }
                    if (activity.adapter != null) {
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;

                case 4:

                    activity.adapter.addWallInfos(activity.wallInfos);
                    // On the last page the footer is removed so no further load is offered.
                    if (ShowWallRecommendActivity.currentPage == SdkGlobals.maxPage) {
                        activity.wallView.listView.removeFooterView(activity.footerView);
                    }
                    activity.adapter.notifyDataSetChanged();
                    ShowWallRecommendActivity.isLoading = false;
                    // WallReportTask runs on its own thread, off the handler's thread.
                    new Thread(new WallReportTask(this)).start();
                    break;

                case 5:
                    if (activity.wallView != null) {
                        activity.wallView.listView.removeFooterView(activity.footerView);
                        // The optional "message" extra is shown only when it has non-blank text.
                        String error = msg.getData().getString("message");
                        if (error != null && !error.trim().equals("")) {
                            Toast.makeText(ShowWallRecommendActivity.instance, error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    ShowWallRecommendActivity.isLoading = false;
                    // Unlike code 6, this failure also closes the wall screen.
                    ShowWallRecommendActivity.instance.finish();
                    break;

                case 6:
                    if (activity.wallView != null) {
                        activity.wallView.listView.removeFooterView(activity.footerView);
                        String error1 = msg.getData().getString("message");
                        if (error1 != null && !error1.trim().equals("")) {
                            Toast.makeText(ShowWallRecommendActivity.instance, error1, Toast.LENGTH_SHORT).show();
                        }
                    }
                    ShowWallRecommendActivity.isLoading = false;
                    break;

                case 7:
                    // Messages are handled one at a time, so two queued 7 messages start only one
                    // load.
                    if (!ShowWallRecommendActivity.isLoading) {
                        ShowWallRecommendActivity.isLoading = true;
                        activity.initWallData();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            new StringBuilder("handler: ").append(e);
        }

        super.handleMessage(msg);
    }
}
