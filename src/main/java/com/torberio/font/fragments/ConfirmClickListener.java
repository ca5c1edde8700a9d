/*
 * Handles the confirm button of the font-apply dialog. With neither side ticked it shows a tip and
 * leaves the dialog open; otherwise it dismisses the dialog, shows the progress dialog and starts
 * ApplyFontTask on a new thread.
 */
package com.torberio.font.fragments;

import android.content.DialogInterface;
import android.widget.Toast;

import com.torberio.font.FontApplication;
import com.torberio.font.R;
import com.torberio.font.model.FontInfo;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

	private final boolean[] checked;
	private final FontInfo font;
	final FontListFragment owner;
	private final FontApplication application;

	ConfirmClickListener(FontListFragment owner, boolean[] checked,
			FontInfo font, FontApplication application) {
		this.owner = owner;
		this.checked = checked;
		this.font = font;
		this.application = application;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// checked is read when the button is pressed, so it reflects edits made to the array after
		// this listener was built; index 0 is the Chinese file and index 1 the English file.
		if (!checked[0] && !checked[1]) {
			Toast.makeText(owner.getSherlockActivity(),
					R.string.tip_no_font_selected, Toast.LENGTH_SHORT).show();
		} else {
			dialog.dismiss();
			String zhPath = font.getZhLocalPath();
			String enPath = font.getEnLocalPath();
			String zhPathApply = checked[0] ? zhPath : "";
			String enPathApply = checked[1] ? enPath : "";
			owner.progressDialog.setMessage(owner
					.getString(R.string.applying_font));
			owner.progressDialog.show();
			new Thread(new ApplyFontTask(this, zhPathApply, enPathApply,
					application, font)).start();
		}
	}

}
