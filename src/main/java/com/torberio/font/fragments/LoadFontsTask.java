/*
 * Loads the banner list on a background thread, stores it in the FontApplication instance and,
 * when network and storage are available, downloads the banners, then broadcasts
 * loadRecommendFontFinish so RecommendReceiver redraws the fragment. Any exception is printed and
 * no broadcast is sent.
 */
package com.torberio.font.fragments;

import android.content.Intent;

import com.torberio.font.FontApplication;
import com.torberio.font.textconvert.NetworkUtils;
import com.torberio.font.textconvert.StorageUtil;
import com.torberio.font.install.FontRepository;

import java.util.List;

/**
 * call this method
 * <p/>
 * <pre>
 * (new Thread(new LoadFontsTask(this))).start();
 * </pre>
 */
final class LoadFontsTask implements Runnable {
    final RecommendFragment fragment;

    LoadFontsTask(RecommendFragment f) {
        fragment = f;
    }

    @Override
    public final void run() {
        try {
            List list = FontRepository.loadBanners(fragment
                    .getSherlockActivity());
            FontApplication.getInstance().setBanners(list);
            // Without network or storage the list is still stored and the broadcast still sent;
            // only the download is skipped.
            if (NetworkUtils.isNetworkAvailable(fragment.getSherlockActivity())
                    && StorageUtil.isStorageAvailable())
                FontRepository.downloadBanners(list);
            Intent intent = new Intent();
            intent.setAction("loadRecommendFontFinish");
            fragment.getSherlockActivity().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
