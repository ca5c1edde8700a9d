/*
 * Builds a signed font APK from the Chinese file of the chosen font off the UI thread, then sends
 * message 0 to the fragment handler whatever the outcome.
 */
package com.torberio.font.fragments;

import com.torberio.font.model.FontInfo;
import com.torberio.font.textconvert.FontApkBuilder;

final class InstallPathTask implements Runnable {

	private final int position;
	final ItemActionDialogListener owner;

	InstallPathTask(ItemActionDialogListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		FontApkBuilder.buildSignedApk(
				((FontInfo) owner.owner.owner.fonts.get(position))
						.getZhLocalPath(), owner.owner.owner.getActivity());
		owner.owner.owner.handler.sendEmptyMessage(0);
	}

}
