/*
 * Handles any message the same way, whatever it contains: rebinds the stored pager adapter, moves
 * to page 1, and dismisses the progress dialog if it is still showing.
 */
package com.torberio.font;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

final class ProgressMessageHandler extends Handler {
  final LocalFontPreviewActivity activity;

  private final android.support.v4.view.PagerAdapter adapter;
  private final ProgressDialog dialog;

  ProgressMessageHandler(LocalFontPreviewActivity activity, android.support.v4.view.PagerAdapter adapter,
      ProgressDialog dialog) {
    this.activity = activity;
    this.adapter = adapter;
    this.dialog = dialog;
  }

  @Override
  public final void handleMessage(Message msg) {
    // Clearing the adapter first makes the pager drop its current pages before it binds the
    // adapter again.
    activity.viewPager.setAdapter(null);
    activity.viewPager.setAdapter(adapter);
    activity.viewPager.setCurrentItem(1);
    if (dialog.isShowing()) {
      dialog.dismiss();
    }
  }
}
