/*
 * After the install confirmation, shows the installing progress dialog and derives a package name
 * from the font file's base name. It uses the Chinese file when that file exists and the English
 * file otherwise. If that package is already installed the font is applied at once; if not, an APK
 * is built on a background thread by InstallPathTask or InstallAltPathTask.
 */
package com.torberio.font.fragments;

import android.content.DialogInterface;
import android.widget.Toast;

import com.torberio.font.R;
import com.torberio.font.install.FontApplier;
import com.torberio.font.model.FontInfo;
import com.torberio.font.textconvert.FileNameUtil;
import com.torberio.font.textconvert.FontStorage;

import java.io.File;

final class ItemActionDialogListener implements DialogInterface.OnClickListener {

	private final int position;
	final FontItemClickListener2 owner;

	ItemActionDialogListener(FontItemClickListener2 owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.owner.progressDialog.setMessage(owner.owner
				.getString(R.string.installing));
		owner.owner.progressDialog.show();
		// Only the Chinese file's existence is tested; the else branch takes the English path as
		// it is.
		if (new File(((FontInfo) owner.owner.fonts.get(position))
				.getZhLocalPath()).exists()) {
			// The suffix is the normalized base file name, so "/x/font-zh.ttf" gives
			// normalizeName("font-zh").
			String packageName = "com.monotype.android.font.wuhuaguo_"
					+ FileNameUtil.normalizeName(((FontInfo) owner.owner.fonts
							.get(position))
							.getZhLocalPath()
							.substring(
									((FontInfo) owner.owner.fonts.get(position))
											.getZhLocalPath()
											.lastIndexOf('/') + 1,
									((FontInfo) owner.owner.fonts.get(position))
											.getZhLocalPath()
											.lastIndexOf('.')));
			boolean isPacInstall = FontStorage.isPackageInstalled(
					owner.owner.getActivity(), packageName);
			// The installed case stays on the UI thread and sends 0 itself, the same message the
			// build tasks send when done, so the handler gets one 0 message on either path.
			if (isPacInstall) {
				FontApplier.apply(owner.owner.getActivity());
				Toast.makeText(owner.owner.getActivity(),
						R.string.apply_success, Toast.LENGTH_LONG).show();
				owner.owner.handler.sendEmptyMessage(0);
			} else
				new Thread(new InstallPathTask(this, position)).start();
		} else {
			// The same derivation from the English path: for "/a/b/Sans.otf" the suffix is
			// normalizeName("Sans").
			String packageName = "com.monotype.android.font.wuhuaguo_"
					+ FileNameUtil.normalizeName(((FontInfo) owner.owner.fonts
							.get(position))
							.getEnLocalPath()
							.substring(
									((FontInfo) owner.owner.fonts.get(position))
											.getEnLocalPath()
											.lastIndexOf('/') + 1,
									((FontInfo) owner.owner.fonts.get(position))
											.getEnLocalPath()
											.lastIndexOf('.')));
			boolean isPacInstall = FontStorage.isPackageInstalled(
					owner.owner.getActivity(), packageName);
			if (isPacInstall) {
				FontApplier.apply(owner.owner.getActivity());
				Toast.makeText(owner.owner.getActivity(),
						R.string.apply_success, Toast.LENGTH_LONG).show();
				owner.owner.handler.sendEmptyMessage(0);
			} else
				new Thread(new InstallAltPathTask(this, position)).start();
		}
	}
}
