/*
 * Runs installFont for the font at the given position on a background thread and sends its result
 * code (7, 3 or 8) to the fragment handler.
 */
package com.torberio.font.fragments;

import com.torberio.font.model.FontInfo;

final class InstallFontTask implements Runnable {

	private final int position;
	final FontItemClickListener2 owner;

	InstallFontTask(FontItemClickListener2 owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		owner.owner.getSherlockActivity();
		int c = owner.installFont(
				((FontInfo) owner.owner.fonts.get(position)).getFontName(),
				((FontInfo) owner.owner.fonts.get(position)));
		owner.owner.handler.sendEmptyMessage(c);
	}

}
