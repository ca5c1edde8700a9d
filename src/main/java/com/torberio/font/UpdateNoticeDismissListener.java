/*
 * OK button of the new fonts notice that UpdateNoticeReceiver shows; it only dismisses the dialog.
 */
package com.torberio.font;

import android.content.DialogInterface;

final class UpdateNoticeDismissListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final UpdateNoticeReceiver updateReceiver;

	UpdateNoticeDismissListener(UpdateNoticeReceiver updatenoticereceiver) {
		updateReceiver = updatenoticereceiver;
	}
}
