/*
 * Dialog button handler that reboots the device by passing "reboot" to
 * FontInstaller.runRootCommand, whichever button was pressed. No confirmation or result check
 * happens here.
 */
package com.torberio.font.fragments;

import android.content.DialogInterface;

import com.torberio.font.install.FontInstaller;

final class RebootClickListener implements DialogInterface.OnClickListener
{

	final FontListFragment parent;

	RebootClickListener(FontListFragment fontListFragment)
	{
		parent = fontListFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String cmd = "reboot \n";
		FontInstaller.runRootCommand(cmd);
	}
}
