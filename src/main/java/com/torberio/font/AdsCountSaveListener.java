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
    SharedPreferences.Editor editor = owner.owner.preferences.edit();
    String str = owner.owner.adsCountKey;
    // Raises the show count and saves it with today's date; the notice that the daily limit is
    // lifted shows only once the count reaches 2.
    owner.owner.adsCount++;
    editor.putInt(str, owner.owner.adsCount).putString(owner.owner.adsTimeKey,
        owner.owner.dateFormat.format(new Date())).commit();
    if (owner.owner.adsCount >= 2) {
      owner.owner.adLoader.show();
    }
  }
}
