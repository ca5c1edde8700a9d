/*
 * Runnable that installs the font file at the stored path through FontInstaller and posts the
 * installer's integer result to the activity's handler, so the outcome is handled on that
 * handler's thread.
 */
package com.torberio.font;

import com.torberio.font.install.FontInstaller;

final class FontLoadTask implements Runnable {
    final FontActionDialogListener host;
    private final String fontPath;
    private final FontApplication application;

    FontLoadTask(FontActionDialogListener host, String fontPath, FontApplication application) {
        this.host = host;
        this.fontPath = fontPath;
        this.application = application;
    }

    public final void run() {
        boolean icsOrLater = this.application.isIcsOrLater();

        int result = FontInstaller.installEnglishFont(this.fontPath, icsOrLater);
        // The result travels as the message's what value; the message carries no other payload.
        host.activity.handler.sendEmptyMessage(result);
    }
}
