/*
 * Dialog button handler that closes its dialog, whichever button was pressed.
 */
package com.torberio.font.fragments;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{

	final ProgressHandler parent;

	DismissClickListener(ProgressHandler progressHandler)
	{
		parent = progressHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
