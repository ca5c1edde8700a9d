/*
 * Repeats the load done by LoadFontsTask for the retry button, reaching the fragment through the
 * listener that started it: load and store the banners, download them when network and storage
 * allow, then broadcast loadRecommendFontFinish.
 */
package com.torberio.font.fragments;

import android.content.Intent;

import com.torberio.font.FontApplication;
import com.torberio.font.textconvert.NetworkUtils;
import com.torberio.font.textconvert.StorageUtil;
import com.torberio.font.install.FontRepository;

import java.util.List;

final class LoadFontsThread extends Thread {

    final RetryClickListener retryListener;

    LoadFontsThread(RetryClickListener retryclicklistener) {
        retryListener = retryclicklistener;
    }
    /**
     * With no catch here, an exception propagates out of run and the broadcast is not sent.
     */
    @Override
    public final void run() {
        List list = FontRepository
                .loadBanners(retryListener.fragment.getSherlockActivity());

        FontApplication.getInstance().setBanners(list);
        if (NetworkUtils.isNetworkAvailable(retryListener.fragment
                .getSherlockActivity())
                && StorageUtil.isStorageAvailable())
            FontRepository.downloadBanners(list);
        Intent intent = new Intent();
        intent.setAction("loadRecommendFontFinish");
        retryListener.fragment.getSherlockActivity().sendBroadcast(intent);
    }
}
