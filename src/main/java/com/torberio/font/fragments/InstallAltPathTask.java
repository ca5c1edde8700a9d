/*
 * Builds a signed font APK from the English file of the chosen font off the UI thread, then sends
 * message 0 to the fragment handler.
 */
package com.torberio.font.fragments;

import com.torberio.font.model.FontInfo;
import com.torberio.font.textconvert.FontApkBuilder;

final class InstallAltPathTask implements Runnable {

	private final int position;
	final ItemActionDialogListener owner;

	InstallAltPathTask(ItemActionDialogListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		FontApkBuilder.buildSignedApk(
				((FontInfo) owner.owner.owner.fonts.get(position))
						.getEnLocalPath(), owner.owner.owner.getActivity());
		// 0 is sent whatever buildSignedApk did.
		owner.owner.owner.handler.sendEmptyMessage(0);
	}
}
