package com.torberio.font.fragments;


import com.umeng.analytics.MobclickAgent;
/**
 * Only the error callback and b() react. Each passes an event name for the failed or successful
 * banner.
 */
final class BannerAdListener implements com.jalvatia.f.a {
    final FontListFragment3 fragment;

    BannerAdListener(FontListFragment3 fontListFragment3) {
        this.fragment = fontListFragment3;
    }

    public final void a() {
    }

    public final void a(com.jalvatia.e.a adError) {
    	MobclickAgent.onEvent(this.fragment.getSherlockActivity(),"jalvatia_banner_failed");
    }

    public final void b() {
    	MobclickAgent.onEvent(this.fragment.getSherlockActivity(),"jalvatia_banner_success");
    }

    public final void c() {
    }

}
