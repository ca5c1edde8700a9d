/*
 * Dialog button listener whose click only dismisses the dialog; PreviewMessageHandler uses it as
 * the positive button of its permission alert.
 */
package com.torberio.font;

import android.content.DialogInterface;

 final class DismissDialogListener2 implements android.content.DialogInterface.OnClickListener {
    DismissDialogListener2(PreviewMessageHandler handler) {
      this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
    }

    final PreviewMessageHandler handler;
  }
