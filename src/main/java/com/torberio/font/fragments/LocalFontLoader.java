/*
 * Runs on a background thread. It loads the fonts through FontRepository, stores them as the
 * application's system font list, then broadcasts "loadLocalFontFinish" so the fragment's receiver
 * can build the list. It does nothing if the fragment's context has not yet been set.
 */
package com.torberio.font.fragments;

import android.content.Intent;

import com.torberio.font.FontApplication;
import com.torberio.font.install.FontRepository;

import java.util.List;

final class LocalFontLoader implements Runnable {
    final FontListFragment3 fragment;

    LocalFontLoader(FontListFragment3 fontListFragment3) {
        this.fragment = fontListFragment3;
    }

    public final void run() {
        if (this.fragment.context != null) {
            List list = FontRepository.loadFonts(this.fragment.context);
            // The list is stored before the broadcast, so the receiver's buildFontGroups finds it
            // loaded.
            FontApplication.getInstance().setSystemFonts(list);
            Intent intent = new Intent();
            intent.setAction("loadLocalFontFinish");
            this.fragment.context.sendBroadcast(intent);
        }
    }
}
