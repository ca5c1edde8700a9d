package com.torberio.font.fragments;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

    final RecommendFragment fragment;

    RetryClickListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Shows the loading bar, then reloads on a new thread. Results arrive through the
        // broadcast, whose receiver hides the bar.
        fragment.loadingBar.setVisibility(View.VISIBLE);
        (new LoadFontsThread(this)).start();
    }
}
