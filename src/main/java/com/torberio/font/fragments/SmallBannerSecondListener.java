package com.torberio.font.fragments;


import com.umeng.analytics.MobclickAgent;
import android.view.View;

import com.torberio.font.model.PromoInfo;

import java.util.List;

/**
 * Opens the preview for the second small banner. It first passes that banner's title with
 * "click_banner" to MobclickAgent.onEvent.
 */
final class SmallBannerSecondListener implements View.OnClickListener {
    final RecommendFragment fragment;
    private final List smallBanners;

    SmallBannerSecondListener(RecommendFragment fragment, List smallBanners) {
        this.fragment = fragment;
        this.smallBanners = smallBanners;
    }

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(fragment.getSherlockActivity(), "click_banner",
                ((PromoInfo) smallBanners.get(1)).getTitle());
        fragment.openPreview(((PromoInfo) smallBanners.get(1)).getIndex());
    }
}
