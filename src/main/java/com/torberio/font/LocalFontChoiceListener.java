/*
 * Multi-choice listener that stores each tick in the checked array at the clicked item's index.
 * The confirm listener holds the same array, so it sees every change; an index past the array's
 * end throws.
 */
package com.torberio.font;

import android.content.DialogInterface;

  final class LocalFontChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private final boolean[] checked;
    final LocalFontPreviewActivity activity;

    LocalFontChoiceListener(LocalFontPreviewActivity activity, boolean[] checked)
    {
      this.activity = activity;
      this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked)
    {
      this.checked[which] = isChecked;
    }
  }
