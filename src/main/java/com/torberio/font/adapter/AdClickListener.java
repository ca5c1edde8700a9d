/*
 * Handles a click on an ad row. It starts a download of the item's target URL through AdManager2
 * and stores the item's app name under "adname" in the private "pack" preferences. It logs an
 * analytics event carrying the item's title only when the adapter's showPreview flag is set.
 */
package com.torberio.font.adapter;


import com.umeng.analytics.MobclickAgent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;

import com.torberio.font.AdItem;
import com.torberio.font.AdManager2;

final class AdClickListener implements View.OnClickListener {
    final AdListAdapter adapter;
    private final AdItem item;

    AdClickListener(AdListAdapter adapter, AdItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public final void onClick(View v) {
        AdManager2.init(adapter.context);
        AdManager2.download(adapter.context, item.getTargetUrl());
        SharedPreferences sp = adapter.context.getSharedPreferences("pack", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("adname", item.getAppName());
        // commit writes the preference synchronously and returns only when the write has finished.
        edit.commit();

        if (adapter.showPreview) {
            // 正常预览客户点击下载的情况
            // 自定义事件(字体广告下载) 采用商品的getTitle() ——> 商品名
            MobclickAgent.onEvent(adapter.context, "waps_ads_download_normal", item.getTitle());
        }
    }
}
