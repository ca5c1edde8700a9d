/*
 * Handles a dialog button by dismissing the dialog, setting and showing the activity's progress
 * dialog, and running InstallFontRunnable on a new thread for the chosen font.
 */
package com.torberio.font;

import android.content.DialogInterface;

import com.torberio.font.model.FontInfo;

final class InstallFontDialogListener implements DialogInterface.OnClickListener {
    final LocalFontPreviewActivity activity;

    private final FontInfo fontInfo;

    InstallFontDialogListener(LocalFontPreviewActivity activity, FontInfo fontInfo) {
        this.activity = activity;
        this.fontInfo = fontInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first, so only the progress dialog stays on screen while the
        // worker thread runs.
        dialog.dismiss();
        activity.progressDialog.setMessage(activity.getString(R.string.deleting_font));
        activity.progressDialog.show();
        new Thread(new InstallFontRunnable(this, fontInfo)).start();
    }
}
