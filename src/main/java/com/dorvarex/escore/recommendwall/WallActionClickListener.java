/*
 * Reacts to a tap on a wall item's action button: download items start DownloadService with the
 * wall activity's handler, and all other items open WebActivity. The item's state field decides
 * whether a download starts, and the adapter supplies the context on both paths.
 */
package com.dorvarex.escore.recommendwall;

import android.content.Intent;
import android.view.View;

import com.dorvarex.escore.core.TaskRegistry;
import com.dorvarex.escore.sdk.SdkGlobals;
import com.dorvarex.escore.sdk.service.DownloadService;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.WallInfo;

/**
 * 操作按钮点击事件处理类
 */
final class WallActionClickListener implements View.OnClickListener {
    final WallAdapter adapter;
    private final WallInfo info;

    WallActionClickListener(final WallAdapter adapter, final WallInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public final void onClick(View view) {
        // linkType 0 is a download item; any other value opens WebActivity with the item placed in
        // SdkGlobals.currentWallInfo.
        if (this.info.linkType == 0) {
            // State 2 is reset to 0 and its registry entry removed, so the check below starts the
            // download again.
            if (this.info.state == 2) {
                this.info.state = 0;
                // The registry is keyed by the id as a string, so an item with id 42 is removed
                // under "42".
                TaskRegistry.tasks.remove(String
                        .valueOf(this.info.id));
            }
            // State 1 (downloading) starts nothing.
            if (this.info.state == 0 || this.info.state == 3) {
                DownloadService.getInstance(
                        ShowWallRecommendActivity.instance.handler).start(
                        this.adapter.context, this.info);
            }
        } else {
            // The intent carries no extras, so this static field is the only thing here that links
            // WebActivity to the item.
            SdkGlobals.currentWallInfo = this.info;
            Intent intent = new Intent();
            intent.setClass(this.adapter.context,
                    WebActivity.class);
            this.adapter.context.startActivity(intent);
        }
    }
}
