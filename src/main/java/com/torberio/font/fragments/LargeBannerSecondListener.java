package com.torberio.font.fragments;


import com.umeng.analytics.MobclickAgent;
import android.view.View;

import com.torberio.font.model.PromoInfo;

import java.util.List;

/**
 * Opens the preview for the second large banner. It first passes that banner's title with
 * "click_banner" to MobclickAgent.onEvent.
 */
final class LargeBannerSecondListener implements View.OnClickListener {
    final RecommendFragment fragment;
    private final List recommendBanners;

    LargeBannerSecondListener(RecommendFragment fragment, List recommendBanners) {
        this.fragment = fragment;
        this.recommendBanners = recommendBanners;
    }

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(fragment.getSherlockActivity(), "click_banner",
                ((PromoInfo) recommendBanners.get(1)).getTitle());
        fragment.openPreview(((PromoInfo) recommendBanners.get(1)).getIndex());
    }
}
