package com.torberio.font;

import android.view.View;

final class AdsButtonClickListener implements View.OnClickListener {
  final AdsActivity owner;

  AdsButtonClickListener(AdsActivity target) {
    owner = target;
  }

  @Override
  public final void onClick(View v) {
    // The activity itself is passed as the target of the click handling.
    owner.showAlertDialog();
  }
}
