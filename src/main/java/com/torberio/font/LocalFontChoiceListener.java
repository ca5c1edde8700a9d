package com.torberio.font;

import android.content.DialogInterface;

  final class LocalFontChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private final boolean[] checked;
    final LocalFontPreviewActivity activity;

    LocalFontChoiceListener(LocalFontPreviewActivity paramActivity, boolean[] paramArrayOfBoolean)
    {
      this.activity = paramActivity;
      this.checked = paramArrayOfBoolean;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt, boolean paramBoolean)
    {
      this.checked[paramInt] = paramBoolean;
    }
  }
