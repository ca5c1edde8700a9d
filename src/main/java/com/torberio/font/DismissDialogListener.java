/*
 * Handles a dialog button for AdsActivity by dismissing the dialog it belongs to, and does nothing
 * else.
 */
package com.torberio.font;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
  final AdsActivity owner;

  DismissDialogListener(AdsActivity target) {
    owner = target;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
