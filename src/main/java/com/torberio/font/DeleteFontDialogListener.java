/*
 * Handles a dialog button by dismissing the dialog and showing the activity's progress dialog with
 * a deleting message. It then runs DeleteFontRunnable on a new thread for the chosen font.
 */
package com.torberio.font;

import android.content.DialogInterface;

import com.torberio.font.model.FontInfo;

final class DeleteFontDialogListener implements DialogInterface.OnClickListener {
  final LocalFontPreviewActivity activity;

  private final FontInfo fontInfo;

  DeleteFontDialogListener(LocalFontPreviewActivity activity, FontInfo fontInfo) {
    this.activity = activity;
    this.fontInfo = fontInfo;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    activity.progressDialog.setMessage(activity.getString(R.string.deleting_font));
    activity.progressDialog.show();
    // The work runs on a worker thread, and the runnable reports back through the activity's
    // handler.
    new Thread(new DeleteFontRunnable(this, fontInfo)).start();
  }
}
