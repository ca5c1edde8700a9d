/*
 * Deletes a user font after confirmation: removes its file from storage, drops its entry from the
 * fragment's list and refreshes the adapter.
 */
package com.torberio.font.fragments;

import android.content.DialogInterface;

import com.torberio.font.model.FontInfo;

import java.io.File;

final class DeleteClickListener implements DialogInterface.OnClickListener {

	private final int position;
	final FontItemLongClickListener2 owner;

	DeleteClickListener(FontItemLongClickListener2 owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FontInfo font = (FontInfo) owner.owner.fonts.get(position);
		String path = font.getZhLocalPath();
		// Only one file is deleted: the Chinese path when it is non-blank, otherwise the English
		// path.
		if (path == null || path.trim().length() == 0) {
			path = font.getEnLocalPath();
		}
		if (path != null && path.trim().length() > 0) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
		// The entry is removed even when no file was found or the delete failed; later entries
		// shift down one index.
		owner.owner.fonts.remove(position);
		owner.owner.adapter.notifyDataSetChanged();

	}
}
