/*
 * Keeps one shared launcher whose context is replaced on every getInstance call, so openWall opens
 * the recommendation wall from the most recently supplied context.
 */
package com.dorvarex.escore.recommendwall;

import android.content.Context;

/**
 * 推荐墙 启动控制器
 */
public final class WallLauncher {

    public static WallLauncher instance = null;
    private Context context = null;

    private BadgeView badgeView = null; // 提示数目控件

    private WallLauncher() {
    }

    public static WallLauncher getInstance(Context context) {
        if (WallLauncher.instance == null) {
            WallLauncher.instance = new WallLauncher();
        }
        WallLauncher.instance.context = context;
        return WallLauncher.instance;
    }

    public final void openWall() {
        ShowWallRecommendActivity.show(context);
    }
}
