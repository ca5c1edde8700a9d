/*
 * Shows a delete confirmation on a long press of any font item except index 0, wiring its confirm
 * button to DeleteClickListener for that position.
 */
package com.torberio.font.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.torberio.font.R;

final class FontItemLongClickListener2 implements AdapterView.OnItemLongClickListener {
	final FontListFragment owner;

	FontItemLongClickListener2(FontListFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		if (position != 0) {
			AlertDialog.Builder dialog = owner.getDeleteBuilder(owner
					.getSherlockActivity().getString(R.string.tip_tip), owner
					.getSherlockActivity().getString(R.string.sure_delete_font));
			dialog.setPositiveButton(R.string.tip_confirm,
					new DeleteClickListener(this, position)).setNegativeButton(
					R.string.cancel, null);
			dialog.show();
		}
		// Returning true for every position, 0 included, marks the long press as consumed.
		return true;
	}

}
