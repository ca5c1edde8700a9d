/*
 * Handles a dialog button by starting HelpActivity from the preview activity. The dialog is not
 * dismissed explicitly here.
 */
package com.torberio.font;

import android.content.DialogInterface;
import android.content.Intent;

final class HelpDialogListener implements DialogInterface.OnClickListener {
  final LocalFontPreviewActivity activity;

  HelpDialogListener(LocalFontPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent(activity, HelpActivity.class);
    activity.startActivity(intent);
  }
}
