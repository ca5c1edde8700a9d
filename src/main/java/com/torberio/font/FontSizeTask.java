/*
 * Runs the owner activity's changeFontSize on a background thread with the radio button id. Back
 * on the UI thread, it always dismisses the progress dialog and finishes the activity only when
 * the change succeeded.
 */
package com.torberio.font;

import android.app.ProgressDialog;
import android.os.AsyncTask;

final class FontSizeTask extends AsyncTask {
  final FontSizeConfirmListener owner;
  private final ProgressDialog progressDialog;

  FontSizeTask(FontSizeConfirmListener target, ProgressDialog dialog) {
    owner = target;
    progressDialog = dialog;
  }

  private Boolean applyFontSize(Integer... params) {
    try {
      // Only the first parameter is used, and this runs off the UI thread.
      owner.owner.changeFontSize(params[0]);

      return Boolean.valueOf(true);
    } catch (Exception e) {
      return Boolean.valueOf(false);
    }
  }

  @Override
  protected final Object doInBackground(Object... params) {
    return applyFontSize((Integer[]) params);
  }

  @Override
  protected final void onPostExecute(Object result) {
    Boolean sizeChangeResult = (Boolean) result;
    progressDialog.dismiss();
    if (sizeChangeResult.booleanValue()) {
      owner.owner.finish();
    }
  }
}
