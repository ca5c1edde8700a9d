/*
 * Runs FontInstaller.prepareTheme with the font's name and its Chinese and English local paths,
 * then posts the status code it returns to the activity's handler.
 */
package com.torberio.font;

import com.torberio.font.install.FontInstaller;
import com.torberio.font.model.FontInfo;

final class DeleteFontRunnable implements Runnable {
  final DeleteFontDialogListener listener;

  private final FontInfo fontInfo;

  DeleteFontRunnable(DeleteFontDialogListener listener, FontInfo fontInfo) {
    this.listener = listener;
    this.fontInfo = fontInfo;
  }

  @Override
  public final void run() {
    int status =
        FontInstaller.prepareTheme(listener.activity,
            fontInfo.getFontName(), fontInfo.getZhLocalPath(),
            fontInfo.getEnLocalPath());
    // sendEmptyMessage passes only the status as the message's what value, so the receiving side
    // gets just that code.
    listener.activity.handler.sendEmptyMessage(status);
  }
}
