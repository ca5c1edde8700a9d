package com.torberio.font;

import android.content.SharedPreferences;

import java.util.Date;

final class AdsCountSaveListener implements ResultCallback {
  final AdsCountListener owner;

  AdsCountSaveListener(AdsCountListener target) {
    owner = target;
  }

  @Override
  public final void onResult(int count) {
    SharedPreferences.Editor editor = owner.owner.prefs.edit();
    String str = owner.owner.countKey;
    // Raises the show count and saves it with today's date; the ad shows only once the count
    // reaches 2.
    owner.owner.showCount++;
    editor.putInt(str, owner.owner.showCount).putString(owner.owner.dateKey,
        owner.owner.dateFormat.format(new Date())).commit();
    if (owner.owner.showCount >= 2) {
      owner.owner.adLoader.show();
    }
  }
}
