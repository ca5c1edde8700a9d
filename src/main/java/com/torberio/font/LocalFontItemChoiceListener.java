/*
 * Records each multi-choice click in the shared checked array at the item's index, where the
 * confirm listener reads it later; an item index outside the array throws.
 */
package com.torberio.font;

import android.content.DialogInterface;

  final class LocalFontItemChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private final boolean[] checked;
    final LocalFontPreviewActivity activity;

    LocalFontItemChoiceListener(LocalFontPreviewActivity paramActivity, boolean[] paramArrayOfBoolean)
    {
       this.activity = paramActivity;
       this.checked = paramArrayOfBoolean;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item, boolean select)
    {
      this.checked[item] = select;
    }
  }
