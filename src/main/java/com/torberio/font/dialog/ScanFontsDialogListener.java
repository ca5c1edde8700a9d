/*
 * Starts a CopyFontsTask when the positive button of its dialog is pressed. The progress dialog
 * built here is shared with that task, which shows it before copying and dismisses it afterward.
 * The dialog cannot be cancelled by the back key or an outside touch, so it stays up until the
 * task ends.
 */
package com.torberio.font.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class ScanFontsDialogListener implements DialogInterface.OnClickListener {
	Context context;
	ProgressDialog progressDialog;

	public ScanFontsDialogListener(Context context) {
		this.context = context;
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在扫描");
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// 确定
			new CopyFontsTask(this).execute("");
		}
	}
}
