/*
 * Calls refreshList on its fragment for message 0, and refreshList queues message 0 again after
 * 500 ms. Other messages are ignored.
 */
package com.torberio.font.fragments;

import android.os.Handler;
import android.os.Message;

/** UI更新handler处理 */
final class RefreshHandler extends Handler {
    final FontListFragment2 fragment;

    /**
     * Handler's no-argument constructor is used, so messages run on the Looper of the creating
     * thread. FontListFragment2 creates this handler in a field initializer.
     */
    RefreshHandler(FontListFragment2 listFragment) {
        this.fragment = listFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            this.fragment.refreshList();
            break;
        default:
            break;
        }

    }

}
