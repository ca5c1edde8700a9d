/*
 * Turns messages sent for a FontListFragment into user feedback. Each message first dismisses the
 * fragment's progress dialog. msg.what then picks a toast, an alert dialog or a showMessage call,
 * and codes without a case only dismiss the dialog.
 */
package com.torberio.font.fragments;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.torberio.font.FontApplication;
import com.torberio.font.R;
import com.torberio.font.install.FontApplier;

final class ProgressHandler extends Handler {
	final FontListFragment fragment;

	ProgressHandler(FontListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Dismissing before the switch means no code, including unknown ones, leaves the dialog on
		// screen. It is dismissed once more after the switch.
		this.fragment.progressDialog.dismiss();
		switch (msg.what) {
		case 3:
			Toast.makeText(this.fragment.getSherlockActivity(),
					this.fragment.getString(R.string.progress_failure_title), Toast.LENGTH_LONG).show();
			break;
		case 6:
			Toast.makeText(this.fragment.getSherlockActivity(),
					this.fragment.getString(R.string.progress_update_ing), Toast.LENGTH_LONG).show();
			break;
		case 8:
			Toast.makeText(this.fragment.getSherlockActivity(),
					this.fragment.getString(R.string.progress_update_failure), Toast.LENGTH_LONG).show();
			break;
		case 15:
			this.fragment.progressDialog.dismiss();
			Toast.makeText(this.fragment.getSherlockActivity(), "sorry,failed", Toast.LENGTH_LONG).show();
			break;
		case 14:
			this.fragment.progressDialog.dismiss();
			// 给出对应提示
			android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getSherlockActivity());
			// The confirm button's listener is a DismissClickListener built with this handler.
			builder.setTitle(R.string.dialog_title).setMessage(R.string.nosdcard_dialog_msg)
					.setPositiveButton(R.string.dialog_confirm_button, new DismissClickListener(this)).show();
			break;
		// Code 7 runs FontApplier.apply first, then shows a toast whose text depends on
		// isXiaomi.
		case 7:
			// 应用成功
			this.fragment.progressDialog.dismiss();
			FontApplier.apply(this.fragment.getSherlockActivity());

			if (FontApplication.getInstance().isXiaomi()) {
				Toast.makeText(this.fragment.getSherlockActivity(),
						this.fragment.getString(R.string.chang_font_warning), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this.fragment.getSherlockActivity(),
						this.fragment.getString(R.string.apply_complete_title), Toast.LENGTH_LONG).show();
			}

			break;
		case 4:
			// Codes 4, 5 and 2 go through the fragment's showMessage with the matching string
			// resource instead of a toast.
			this.fragment.showMessage(this.fragment.getSherlockActivity(), R.string.install_progress_msg);

			break;
		case 5:
			this.fragment.showMessage(this.fragment.getSherlockActivity(), R.string.install_complete_msg);
			break;

		case 2:
			this.fragment.showMessage(this.fragment.getSherlockActivity(), R.string.install_failure_msg);
			break;
		default:
			break;
		}

		this.fragment.progressDialog.dismiss();

	}
}
