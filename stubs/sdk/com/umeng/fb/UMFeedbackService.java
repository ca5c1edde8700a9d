/* Stand-in for the Umeng feedback SDK's UMFeedbackService: the feedback screen is a plain dialog
 * with a text field, and the text sent is written to the log. */
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

public class UMFeedbackService {

	private static final String TAG = "UMFeedbackService";

	public static void enableNewReplyNotification(Context context, NotificationType type) {
		Log.d(TAG, "new replies shown as " + type);
	}

	/** Opens the feedback dialog. */
	public static void openUmengFeedbackSDK(Context context) {
		final EditText text = new EditText(context);
		new AlertDialog.Builder(context).setTitle("Feedback").setView(text)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i(TAG, "feedback: " + text.getText());
					}
				})
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
