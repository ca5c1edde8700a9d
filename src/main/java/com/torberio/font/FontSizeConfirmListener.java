/*
 * Handles a dialog confirm by dismissing the dialog and showing a new progress dialog. It then
 * starts FontSizeTask with the id of the checked radio button; the task dismisses the progress
 * dialog when it finishes.
 */
package com.torberio.font;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class FontSizeConfirmListener implements DialogInterface.OnClickListener {
  final ChangeFontSizeActivity owner;

  FontSizeConfirmListener(ChangeFontSizeActivity target) {
    owner = target;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    ProgressDialog progressDialog = new ProgressDialog(owner);
    progressDialog.setTitle(R.string.hiapp_applying_title);
    progressDialog.setMessage(owner.getString(R.string.hiapp_execute_change_fontsize));
    // If no button is checked, getCheckedRadioButtonId returns -1, and the task receives that
    // value.
    int checkedRadioButtonId = owner.radioGroup.getCheckedRadioButtonId();
    progressDialog.show();
    FontSizeTask fontSizeTask = new FontSizeTask(this, progressDialog);
    fontSizeTask.execute(new Integer[]{Integer.valueOf(checkedRadioButtonId)});
  }
}
