/*
 * Copies fonts in the background into the target app's font folder; DownloadClickListener2 starts
 * it on a new thread after every click. Each system font with a local path is copied as "<font
 * name>.ttf". Files already at the destination are left alone. Any exception ends the whole copy
 * and is only printed.
 */
package com.torberio.font.fragments;

import com.torberio.font.FontApplication;
import com.torberio.font.model.FontInfo;
import com.torberio.font.textconvert.FileUtils;
import com.torberio.font.textconvert.StorageUtil;

import java.io.File;
import java.util.List;

final class CopyFontsRunnable implements Runnable
{

	final DownloadClickListener2 clickListener;

	CopyFontsRunnable(DownloadClickListener2 clickListener2) {
		this.clickListener = clickListener2;
	}

	@Override
	public void run() {
		try {
			File source = new File(clickListener.fragment.fontInfo.getFontFolder());
			if (!source.exists())
				source.mkdirs();
			List<FontInfo> fonts = FontApplication.getInstance().getSystemFonts();
			for (FontInfo font : fonts) {
				if (font.getZhLocalPath() == null)
					continue;
				File sFont = new File(font.getZhLocalPath());
				// The folder string is joined directly to the name, so getFontFolder must end with
				// a separator; e.g. folder "/x/fonts/" and font "A" give "/x/fonts/A.ttf".
				File dFont = new File(new StringBuilder().append(clickListener.fragment.fontInfo.getFontFolder()).append(font.getFontName()).append(".ttf").toString());
				// Skips a missing source, a font already copied, and a file whose length is not
				// below the space StorageUtil reports as free.
				if (sFont.exists()&&!dFont.exists()&& StorageUtil.getAvailableSpace() > sFont.length()) {
					FileUtils.copyFile(sFont.getAbsolutePath(), dFont.getAbsolutePath());
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
