/*
 * Builds one wall row entirely in code: a white horizontal strip 75 tall holding an icon column, a
 * text column with title, subtitle and detail stacked top to bottom, and an action column with a
 * coloured side bar beside a box that shows a download icon over a label. The widgets the adapter
 * changes per entry are public fields, while the two containers used only for layout stay private.
 * The row sets no data or listeners itself; the adapter fills and colours it on each bind.
 */
package com.dorvarex.escore.recommendwall;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvarex.escore.sdk.util.CommonUtil;
import com.dorvarex.escore.sdk.util.ResourceUtil;

/**
 * Wall列表子项视图
 */
public final class WallItemView extends LinearLayout {
    /**
     * Public so the adapter can set text, colours, visibility and listeners on a reused row
     * without looking views up.
     */
    public LinearLayout leftBar;
    public TextView subtitleText;
    public TextView detailText;
    public TextView titleText;
    public ImageView icon;
    public LinearLayout actionBox;
    public TextView actionText;
    public ImageView downloadIcon;
    public LinearLayout actionArea;
    public LinearLayout itemRoot;

    private LinearLayout iconContainer;
    private RelativeLayout textContainer;

    public WallItemView(Context context) {
        super(context);

        itemRoot = new LinearLayout(context);
        // -1 is MATCH_PARENT, so the row spans the list's width at a fixed height of 75.
        itemRoot.setLayoutParams(new LinearLayout.LayoutParams(-1, CommonUtil.dip2px(
                context, 75)));
        itemRoot.setOrientation(LinearLayout.HORIZONTAL);
        itemRoot.setBackgroundColor(Color.rgb(255, 255, 255));

        icon = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                CommonUtil.dip2px(context, 50), CommonUtil.dip2px(context, 50));
        // The 7 margins above and below the 50-high icon total 64, inside the 75 row; the
        // container centres it vertically.
        iconParams
                .setMargins(CommonUtil.dip2px(context, 11), CommonUtil.dip2px(context, 7), 0,
                        CommonUtil.dip2px(context, 7));
        icon.setLayoutParams(iconParams);

        iconContainer = new LinearLayout(context);
        iconContainer.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.dip2px(
                context, 60), -1));
        iconContainer.setGravity(Gravity.CENTER_VERTICAL);
        iconContainer.addView(icon);
        // Index 0 keeps the icon column leftmost; the text and action columns are then appended at
        // the current child count, giving icon, text, action from left to right.
        itemRoot.addView(iconContainer, 0);

        titleText = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams
                .addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams
                .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleParams
                .setMargins(CommonUtil.dip2px(context, 12), CommonUtil.dip2px(context, 5),
                        CommonUtil.dip2px(context, 10), 0);
        titleText.setLayoutParams(titleParams);
        titleText.setTextColor(Color.rgb(47, 48, 50));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleText.getPaint().setFakeBoldText(true);
        // A single line with MARQUEE ellipsizing and a repeat limit of -1 scrolls a long title
        // endlessly, but only while the view is selected, which the adapter sets for the selected
        // position.
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleText.setMarqueeRepeatLimit(-1);
        // These ids let the RelativeLayout BELOW rules chain subtitle under title and detail under
        // subtitle, so they must differ within the text container.
        titleText.setId(1001);

        subtitleText = new TextView(context);
        RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subtitleParams
                .addRule(RelativeLayout.BELOW, titleText.getId());
        subtitleParams
                .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        subtitleParams
                .setMargins(CommonUtil.dip2px(context, 12), 0, CommonUtil.dip2px(context, 10), 0);
        subtitleText.setLayoutParams(subtitleParams);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setId(1002);
        subtitleText.setTextColor(Color.rgb(98, 102, 103));

        detailText = new TextView(context);
        RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        detailParams
                .addRule(RelativeLayout.BELOW, subtitleText.getId());
        detailParams
                .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        detailParams
                .setMargins(CommonUtil.dip2px(context, 12), 0, CommonUtil.dip2px(context, 5), 0);
        detailText.setLayoutParams(detailParams);
        detailText.setTextColor(Color.rgb(47, 48, 50));
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        detailText.setId(1003);
        detailText.setTextColor(Color.rgb(98, 102, 103));

        textContainer = new RelativeLayout(context);
        // MATCH_PARENT width with weight 1 leaves this column whatever the fixed columns do not
        // take: in a row 360 wide it gets 360 − 60 − 70 = 230.
        textContainer.setLayoutParams(new LinearLayout.LayoutParams(-1,
                -1, 1F));
        // Insertion order does not matter here, since RelativeLayout places the three views by
        // their rules.
        textContainer.addView(subtitleText);
        textContainer.addView(titleText);
        textContainer.addView(detailText);

        itemRoot.addView(textContainer, itemRoot.getChildCount());

        downloadIcon = new ImageView(context);
        actionText = new TextView(context);
        LinearLayout.LayoutParams downloadIconParams = new LinearLayout.LayoutParams(
                CommonUtil.dip2px(context, 20), CommonUtil.dip2px(context, 20));
        downloadIcon.setLayoutParams(downloadIconParams);
        downloadIcon.setBackgroundDrawable(ResourceUtil.getDrawable("download01.png",
                context));

        LinearLayout.LayoutParams actionTextParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        actionTextParams.setMargins(0, CommonUtil.dip2px(context, 5), 0, 0);
        actionText.setLayoutParams(actionTextParams);
        actionText.setTextColor(Color.WHITE);
        // Starts at 10, the size the adapter restores on each bind before state 3 may raise it to
        // 14.
        actionText.setTextSize(10);
        actionText.setGravity(Gravity.CENTER_HORIZONTAL);

        leftBar = new LinearLayout(context);
        LinearLayout.LayoutParams leftBarParams = new LinearLayout.LayoutParams(
                CommonUtil.dip2px(context, 4), LayoutParams.FILL_PARENT);
        leftBar.setLayoutParams(leftBarParams);

        actionBox = new LinearLayout(context);
        LinearLayout.LayoutParams actionBoxParams = new LinearLayout.LayoutParams(
                CommonUtil.dip2px(context, 66), -1);
        // Stacks the download icon above its label in the middle.
        actionBox.setOrientation(LinearLayout.VERTICAL);
        actionBox.setLayoutParams(actionBoxParams);
        actionBox.setGravity(Gravity.CENTER);
        actionBox.addView(downloadIcon);
        actionBox.addView(actionText);

        actionArea = new LinearLayout(context);
        LinearLayout.LayoutParams actionAreaParams = new LinearLayout.LayoutParams(
                CommonUtil.dip2px(context, 70), LayoutParams.FILL_PARENT);
        actionArea.setOrientation(LinearLayout.HORIZONTAL);
        actionArea.setLayoutParams(actionAreaParams);
        actionArea.setGravity(Gravity.CENTER_HORIZONTAL);
        actionArea.addView(leftBar);
        actionArea.addView(actionBox);

        itemRoot.addView(actionArea, itemRoot.getChildCount());

        // itemRoot is the only child, so its 75 height sets the row height.
        addView(itemRoot);
    }
}
