/*
 * On the load-finished broadcast, rereads the banner list from the FontApplication instance into
 * the fragment, hides its loading bar and redraws; registered without a handler, it runs on the
 * main thread, where view changes are allowed.
 */
package com.torberio.font.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torberio.font.FontApplication;

final class RecommendReceiver extends BroadcastReceiver {

    final RecommendFragment fragment;

    RecommendReceiver(RecommendFragment recommendFragment) {
        this.fragment = recommendFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        fragment.recommendFonts = FontApplication.getInstance().getBanners();
        fragment.loadingBar.setVisibility(View.GONE);
        fragment.showRecommendations();
    }
}
