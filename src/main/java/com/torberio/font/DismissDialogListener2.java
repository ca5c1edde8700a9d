package com.torberio.font;

import android.content.DialogInterface;

 final class DismissDialogListener2 implements android.content.DialogInterface.OnClickListener {
    DismissDialogListener2(PreviewMessageHandler paramMyHandler) {
      this.handler = paramMyHandler;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
      paramDialogInterface.dismiss();
    }

    final PreviewMessageHandler handler;
  }
