package com.torberio.font.fragments;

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
    	com.umeng.a.a.b(this.fragment.getSherlockActivity(),"jalvatia_banner_failed");
    }

    public final void b() {
    	com.umeng.a.a.b(this.fragment.getSherlockActivity(),"jalvatia_banner_success");
    }

    public final void c() {
    }

}
