package com.torberio.font;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

final class ProgressMessageHandler extends Handler {
  final LocalFontPreviewActivity activity;

  private final android.support.v4.view.v fontInfo;
  private final ProgressDialog dialog;

  ProgressMessageHandler(LocalFontPreviewActivity activity, android.support.v4.view.v fontInfo,
      ProgressDialog dialog) {
    this.activity = activity;
    this.fontInfo = fontInfo;
    this.dialog = dialog;
  }

  @Override
  public final void handleMessage(Message msg) {
    // Any message triggers the same refresh; msg.what is not read.
    activity.viewPager.a((android.support.v4.view.v) null);
    activity.viewPager.a(fontInfo);
    activity.viewPager.a(1);
    // Checked so a dialog that is already closed is not dismissed again.
    if (dialog.isShowing()) {
      dialog.dismiss();
    }
  }
}
