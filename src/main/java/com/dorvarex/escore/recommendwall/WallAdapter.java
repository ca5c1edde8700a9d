/*
 * Binds the wall's WallInfo entries to list rows, building or reusing a WallItemView per row and
 * filling its texts, icon, colours and action label from one entry. Entries only accumulate:
 * addWallInfos appends each loaded page to the same list, and the message handler calls
 * notifyDataSetChanged after a page arrives or an entry's state changes. Each bind attaches fresh
 * listeners holding this adapter, so the detail listener can read the package-visible context and
 * list and mark the tapped row.
 */
package com.dorvarex.escore.recommendwall;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvarex.escore.sdk.download.ImageLoader;
import com.dorvarex.escore.sdk.widget.UiText;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.List;

public final class WallAdapter extends BaseAdapter {
    Context context = null; // 应用上下文
    /**
     * Stays null until the first addWallInfos call, and getCount treats null as zero rows; the
     * detail listener reads it directly to pass the whole list on.
     */
    List wallInfos = null; // 广告数据列表

    private int mode = 1;
    private int selectedPosition; // 当前选中项
    private WallItemView itemView; // 列表项

    public WallAdapter(Context context) {
        this.context = context;
        mode = 1;
    }

    // 获取广告列表
    public final List getWallInfos() {
        return wallInfos;
    }

    public final void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    public final void addWallInfos(List wallInfoList) {
        // Created lazily as an ArrayList, which the detail listener's cast depends on.
        if (wallInfos == null) {
            wallInfos = new ArrayList();
        }
        // Null or empty pages are skipped; entries are appended with no duplicate check.
        if (wallInfoList != null && wallInfoList.size() > 0)
            wallInfos.addAll(wallInfoList);
    }

    @Override
    public final int getCount() {
        return wallInfos == null ? 0 : wallInfos.size();
    }

    @Override
    public final Object getItem(int position) {
        return wallInfos.size() != 0 ? wallInfos.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        itemView = null;
        View view = convertView;
        // A new row stores itself as its own tag so a recycled convertView can be cast back to the
        // WallItemView.
        if (view == null) {
            itemView = new WallItemView(context);
            view = itemView;
            view.setTag(itemView);
        } else {
            itemView = (WallItemView) view.getTag();
        }
        // Selecting the title is what lets its marquee scroll; with selectedPosition starting at
        // 0, the first row scrolls until another is tapped.
        if (selectedPosition == position) {
            itemView.titleText.setSelected(true);
        } else {
            itemView.titleText.setSelected(false);
        }

        WallInfo wallInfo = (WallInfo) wallInfos.get(position);
        // extraInfo needs at least three characters because its first three are dropped: label "x"
        // with extraInfo "abcdef" gives "x|def".
        String subtitle = String.valueOf(wallInfo.label) + "|"
                + wallInfo.app.extraInfo.substring(3);
        itemView.subtitleText.setText(subtitle);
        itemView.detailText
                .setText(wallInfo.app.description == null
                        ? ""
                        : wallInfo.app.description);
        itemView.titleText
                .setText(wallInfo.app.title == null
                        ? ""
                        : wallInfo.app.title);
        ImageLoader.INSTANCE.display(context,
                wallInfo.app.iconUrl, itemView.icon, 100, 100);
        // Reset on every bind because a recycled row may still carry the hidden icon and 14-size
        // label left by a state 3 entry.
        itemView.downloadIcon.setVisibility(View.VISIBLE);
        itemView.actionText.setTextSize(10.0F);
        // Colours repeat every three rows: position 0 gives 1 (red), position 1 gives 2 (blue),
        // position 2 gives 0 (green), position 3 red again; each bar is a darker shade of its box.
        switch ((position + 1) % 3) {
            case 0:
                itemView.actionBox
                        .setBackgroundColor(Color.rgb(54, 199, 123));
                itemView.leftBar.setBackgroundColor(Color
                        .rgb(22, 148, 82));
                break;
            case 1:
                itemView.actionBox
                        .setBackgroundColor(Color.rgb(251, 82, 64));
                itemView.leftBar.setBackgroundColor(Color
                        .rgb(211, 38, 20));
                break;

            case 2:
                itemView.actionBox
                        .setBackgroundColor(Color.rgb(0, 128, 255));
                itemView.leftBar.setBackgroundColor(Color
                        .rgb(1, 83, 165));
                break;
            default:
                break;
        }
        // 未下载_下载中_已下载
        switch (wallInfo.state) {
            // State values without their own case get the same label as 0 and 2: open for linkType
            // 1, otherwise free download.
            default:
            case 0:
            case 2:
                if (wallInfo.linkType == 1) {
                    itemView.actionText
                            .setText(UiText.open);
                } else {
                    itemView.actionText
                            .setText(UiText.freeDownload);
                }
                break;
            case 1:
                itemView.actionText
                        .setText(UiText.downloading);
                break;
            case 3:
                // State 3 hides the download icon and raises the label from 10 to 14.
                itemView.downloadIcon
                        .setVisibility(View.GONE);
                itemView.actionText.setTextSize(14.0F);
                itemView.actionText
                        .setText(UiText.open);
                break;
        }
        // 操作点击事件
        itemView.actionArea.setOnClickListener(new WallActionClickListener(
                this, wallInfo));
        // 详情点击事件
        itemView.itemRoot
                .setOnClickListener(new WallDetailClickListener(
                        this, wallInfo, position));
        return view;
    }

    @Override
    public final synchronized void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
