/*
 * Handles a click by asking the owner activity to show its managed dialog with id 1.
 */
package com.torberio.font;

import android.view.View;

final class FontSizeButtonListener implements View.OnClickListener {
  final ChangeFontSizeActivity owner;

  FontSizeButtonListener(ChangeFontSizeActivity target) {
    owner = target;
  }

  @Override
  public final void onClick(View view) {
    owner.showDialog(1);
  }
}
