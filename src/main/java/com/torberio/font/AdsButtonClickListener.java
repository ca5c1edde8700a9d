package com.torberio.font;

import android.view.View;

final class AdsButtonClickListener implements View.OnClickListener {
  final AdsActivity owner;

  AdsButtonClickListener(AdsActivity target) {
    owner = target;
  }

  @Override
  public final void onClick(View v) {
    // Shows the activity's hint on how to download more fonts today.
    owner.showAlertDialog();
  }
}
