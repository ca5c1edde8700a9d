/*
 * Handles a dialog button by dismissing the dialog and picking an applying or installing progress
 * message, based on the singleton's isLenovo check. It then shows the progress dialog and starts
 * FontLoadTask on a new thread with the font's English local path and the stored application.
 */
package com.torberio.font;

import android.content.DialogInterface;

import com.torberio.font.model.FontInfo;

final class FontActionDialogListener implements DialogInterface.OnClickListener {
  final LocalFontPreviewActivity activity;

  private final FontInfo fontInfo;
  private final FontApplication application;

  FontActionDialogListener(LocalFontPreviewActivity activity, FontInfo fontInfo,
      FontApplication application) {
    this.activity = activity;
    this.fontInfo = fontInfo;
    this.application = application;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    // Only the English local path is passed to the load task.
    String fontPath = fontInfo.getEnLocalPath();
    // The check reads the FontApplication singleton, not the application field that is passed to
    // the task.
    if (FontApplication.getInstance().isLenovo()) {
      activity.progressDialog.setMessage(activity.getResources()
          .getString(R.string.applying_font));
    } else {
      activity.progressDialog
          .setMessage(activity.getString(R.string.installing_font));
    }
    activity.progressDialog.show();
    new Thread(new FontLoadTask(this, fontPath,
        application)).start();
  }
}
