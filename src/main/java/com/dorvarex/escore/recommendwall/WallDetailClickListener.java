/*
 * Handles a tap on a wall row: linkType 0 opens DetailActivity with the tapped entry and the
 * adapter's whole list as extras, any other linkType hands the entry over through
 * SdkGlobals.currentWallInfo and opens WebActivity. Either way the tapped position becomes the
 * adapter's selected row.
 */
package com.dorvarex.escore.recommendwall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvarex.escore.sdk.SdkGlobals;
import com.dorvarex.escore.sdk.view.DetailActivity;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.ArrayList;

/**
 * 内容信息点击事件类
 */
final class WallDetailClickListener implements View.OnClickListener {
    final WallAdapter adapter;
    private final WallInfo info;
    private final int position;

    WallDetailClickListener(final WallAdapter adapter, final WallInfo wallInfo, final int position) {
        this.adapter = adapter;
        this.info = wallInfo;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        if (this.info.linkType == 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("wallInfo",
                    this.info);
            bundle.putParcelableArrayList(
                    "wallInfos",
                    (ArrayList) this.adapter.wallInfos);
            bundle.putInt("adType", 1);
            intent.putExtras(bundle);
            intent.setClass(this.adapter.context,
                    DetailActivity.class);
            this.adapter.context.startActivity(intent);
        } else {
            // WebActivity gets no extras, so this static must be set before the activity starts.
            SdkGlobals.currentWallInfo = this.info;
            Intent intent = new Intent();
            intent.setClass(this.adapter.context,
                    WebActivity.class);
            this.adapter.context.startActivity(intent);
        }

        // No refresh follows, so the new selection shows when rows are next bound.
        this.adapter.setSelectedPosition(this.position);
    }
}
