/*
 * Multi-choice listener that stores every click in checked[1], whatever the item index, which the
 * confirm listeners read as the English font choice.
 */
package com.torberio.font;

import android.content.DialogInterface;

 final class LocalFontSecondChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private final boolean[] checked;
    final LocalFontPreviewActivity activity;

    LocalFontSecondChoiceListener(LocalFontPreviewActivity paramActivity, boolean[] paramArrayOfBoolean)
    {
      this.activity = paramActivity;
      this.checked = paramArrayOfBoolean;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt, boolean paramBoolean)
    {
      this.checked[1] = paramBoolean;
    }
  }
