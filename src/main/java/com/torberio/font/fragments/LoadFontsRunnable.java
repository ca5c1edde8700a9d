/*
 * Background job that loads fonts from local storage through FontRepository and stores them as the
 * application's user fonts. It then broadcasts "loadSdFontFinish", after setUserFonts, so a
 * receiver that reads the list sees the new data. It needs the fragment still attached, because
 * the broadcast is sent through getSherlockActivity.
 */
package com.torberio.font.fragments;

import android.content.Intent;

import com.torberio.font.FontApplication;
import com.torberio.font.install.FontRepository;

import java.util.List;

final class LoadFontsRunnable implements Runnable
{

	final FontListFragment parent;

	LoadFontsRunnable(FontListFragment fontListFragment)
	{
		parent = fontListFragment;
	}

	@Override
	public void run()
	{
		parent.getSherlockActivity();
		List items = FontRepository.loadLocalFonts();

		FontApplication.getInstance().setUserFonts(items);

		Intent broad = new Intent();
		broad.setAction("loadSdFontFinish");
		parent.getSherlockActivity().sendBroadcast(broad);
	}

}
