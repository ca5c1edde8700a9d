package com.torberio.font.fragments;


import com.umeng.analytics.MobclickAgent;
/**
 * Only the error callback and onReady() react. Each passes an event name for the failed or successful
 * banner.
 */
final class BannerAdListener implements com.jalvatia.listener.AdListener2 {
    final FontListFragment3 fragment;

    BannerAdListener(FontListFragment3 fontListFragment3) {
        this.fragment = fontListFragment3;
    }

    public final void onProgress() {
    }

    public final void onError(com.jalvatia.error.AdError adError) {
    	MobclickAgent.onEvent(this.fragment.getSherlockActivity(),"jalvatia_banner_failed");
    }

    public final void onReady() {
    	MobclickAgent.onEvent(this.fragment.getSherlockActivity(),"jalvatia_banner_success");
    }

    public final void onComplete() {
    }

}
