/*
 * Stores each multi-choice toggle in its boolean array at the item's index, so any holder of the
 * same array sees the current ticks.
 */
package com.torberio.font.fragments;

import android.content.DialogInterface;

final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

	private final boolean[] checked;
	final FontListFragment owner;

	MultiChoiceListener(FontListFragment owner, boolean[] checked) {
		this.owner = owner;
		this.checked = checked;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		checked[which] = isChecked;
	}

}
