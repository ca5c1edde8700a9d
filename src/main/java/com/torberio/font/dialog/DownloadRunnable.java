/*
 * Runs off the UI thread. It copies the font chosen in the owner's list, then posts 0 to the
 * owner's handler on success or 1 on failure, so the UI updates happen in DownloadResultHandler.
 */
package com.torberio.font.dialog;

final class DownloadRunnable implements Runnable {
    final FontDownloadListener downloadListener;

    DownloadRunnable(FontDownloadListener fontDownloadListener) {
        this.downloadListener = fontDownloadListener;
    }

    public final void run() {
	if (FontDownloadListener.copyFontAndUpdateDb((String) this.downloadListener.fontList.get(this.downloadListener.selectedIndex), this.downloadListener.font)) {
	    this.downloadListener.handler.sendEmptyMessage(0);
	} else {
	    this.downloadListener.handler.sendEmptyMessage(1);
	}
    }
}
