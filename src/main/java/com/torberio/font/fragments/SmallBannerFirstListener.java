package com.torberio.font.fragments;


import com.umeng.analytics.MobclickAgent;
import android.view.View;

import com.torberio.font.model.PromoInfo;

import java.util.List;

/**
 * Opens the preview for the first small banner. It also passes that banner's title with
 * "click_banner" to MobclickAgent.onEvent.
 */
final class SmallBannerFirstListener implements View.OnClickListener {
    private final List smallBanners;
    final RecommendFragment fragment;

    SmallBannerFirstListener(RecommendFragment fragment, List smallBanners) {
        this.fragment = fragment;
        this.smallBanners = smallBanners;
    }

    @Override
    public final void onClick(View v) {
        // The promo index is used as the font id. This listener opens the preview before the
        // second call.
        fragment.openPreview(((PromoInfo) smallBanners.get(0)).getIndex());
        MobclickAgent.onEvent(fragment.getSherlockActivity(), "click_banner",
                ((PromoInfo) smallBanners.get(0)).getTitle());
    }
}
