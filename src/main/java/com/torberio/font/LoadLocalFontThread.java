/*
 * Loads the system font list on its own thread, stores it in the FontApplication singleton, then
 * broadcasts loadLocalFontFinish.
 */
package com.torberio.font;

import android.content.Intent;

import com.torberio.font.install.FontRepository;

import java.util.List;

final class LoadLocalFontThread extends Thread {
  final LauncherActivity activity;

  LoadLocalFontThread(LauncherActivity target) {
    activity = target;
  }

  @Override
  public final void run() {
    List systemFontList =
        FontRepository.loadFonts(activity.getApplicationContext());

    // The list is stored before the broadcast, so a receiver that reacts to it finds the list
    // already set.
    FontApplication.getInstance().setSystemFonts(systemFontList);
    Intent intent = new Intent();
    intent.setAction("loadLocalFontFinish");
    activity.sendBroadcast(intent);
  }
}
