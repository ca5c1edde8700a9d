/*
 * Multi-choice dialog listener that writes the tick state into checkedItems[1]. It keeps the
 * caller's own array rather than a copy, so the caller sees the change after the dialog closes.
 */
package com.torberio.font.fragments;

import android.content.DialogInterface;

final class SecondOptionCheckListener implements DialogInterface.OnMultiChoiceClickListener
{

	final FontListFragment parent;
	private final boolean[] checkedItems;

	SecondOptionCheckListener(FontListFragment fontListFragment, boolean[] checkedItems)
	{
		parent = fontListFragment;
		this.checkedItems = checkedItems;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		// The clicked position is ignored; any item in this dialog updates slot 1.
		checkedItems[1] = isChecked;
	}
}
