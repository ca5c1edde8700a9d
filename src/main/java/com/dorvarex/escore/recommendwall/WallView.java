/*
 * Builds the recommendation wall screen in code, with no layout file: a vertical layout whose
 * first child is a blue title bar holding a centred bold white label, and whose second is a white
 * FrameLayout wrapping the ListView. The public fields expose these children so the owner can set
 * the title, attach an adapter or restyle the bar without searching the view tree. Pixel sizes for
 * the bar and the text shadow go through CommonUtil.dip2px, so they scale with screen density.
 */
package com.dorvarex.escore.recommendwall;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvarex.escore.sdk.util.CommonUtil;
import com.dorvarex.escore.sdk.util.ResourceUtil;

/**
 * 推荐墙布局：标题栏与数据列表
 */
public final class WallView extends LinearLayout {
    public LinearLayout titleBar;
    public ListView listView;
    public TextView titleView;
    public FrameLayout listContainer;

    /**
     * Builds a vertical layout: a 44dp title bar at index 0, then a white list container that
     * takes all the remaining height.
     */
    public WallView(Activity activity) {
        super(activity);
        // FILL_PARENT is the older name for MATCH_PARENT, so the wall fills its parent both ways.
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(activity);
        // Full width lets the text's CENTER gravity centre it across the bar, while the bar's own
        // CENTER gravity centres it vertically.
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        // Text size is given in dip units, so it scales with density without dip2px.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setLayoutParams(titleParams);
        // Shadow radius is 2dp, offset one dip up and to the left (negative dx and dy).
        titleView.setShadowLayer(CommonUtil.dip2px(activity, 2), CommonUtil.dip2px(activity, -1),
                CommonUtil.dip2px(activity, -1), Color.rgb(47, 48, 50));
        // A fixed default label; the owner can change it later through titleView.
        titleView.setText("精品推荐");
        // 头部
        titleBar = new LinearLayout(activity);
        LinearLayout.LayoutParams titleBarParams = new LinearLayout.LayoutParams(
                -1, CommonUtil.dip2px(activity, 44));
        titleBar.setLayoutParams(titleBarParams);
        titleBar.setBackgroundColor(Color.rgb(0, 128, 255));
        titleBar.setGravity(Gravity.CENTER);
        titleBar.addView(titleView);
        addView(titleBar, 0);

        // 数据列表
        listContainer = new FrameLayout(activity);
        // Height -1 (match parent) with weight 1 lets the list fill the space left below the title
        // bar.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                -1, -1, 1F);
        listContainer.setLayoutParams(listParams);
        listContainer.setBackgroundColor(Color.WHITE);

        listView = new ListView(activity);
        listView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        listView.setFocusable(true);
        // A transparent cache colour hint lets the white container show through while
        // scrolling.
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDividerHeight(1);
        // A fading edge length of 0 removes the fade at the list's top and bottom.
        listView.setFadingEdgeLength(0);
        listView.setDivider(ResourceUtil.getDrawable("line.png", activity));
        listContainer.addView(listView);
        // Appended after the title bar, so the list always sits below it.
        addView(listContainer, getChildCount());
        // Replaces the title bar params with a new full-width, 44dp-high set.
        titleBarParams = new LinearLayout.LayoutParams(
                -1, CommonUtil.dip2px(activity, 44));
        titleBar.setLayoutParams(titleBarParams);
    }
}
