/*
 * Runs FontInstaller.prepareTheme with the font name and both local paths, then posts the returned
 * status as an empty message to the activity's handler.
 */
package com.torberio.font;

import com.torberio.font.install.FontInstaller;
import com.torberio.font.model.FontInfo;

final class InstallFontRunnable implements Runnable {
    final InstallFontDialogListener listener;

    private final FontInfo fontInfo;

    InstallFontRunnable(InstallFontDialogListener listener, FontInfo fontInfo) {
        this.listener = listener;
        this.fontInfo = fontInfo;
    }

    @Override
    public final void run() {
        // This runs on a worker thread, so it reaches the UI only through the handler message.
        int status =
                FontInstaller.prepareTheme(listener.activity,
                        fontInfo.getFontName(), fontInfo.getZhLocalPath(),
                        fontInfo.getEnLocalPath());
        listener.activity.handler.sendEmptyMessage(status);
    }
}
