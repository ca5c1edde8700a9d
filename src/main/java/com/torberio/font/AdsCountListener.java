/*
 * Sends a positive count from a result callback on to an ad store query for the owning
 * AdsActivity.
 */
package com.torberio.font;

final class AdsCountListener implements ResultCallback {
  final AdsActivity owner;

  AdsCountListener(AdsActivity target) {
    owner = target;
  }

  @Override
  public final void onResult(int count) {
    // A zero or negative count stops here, and no save listener is created.
    if (count > 0) {
      AdManager2.getAdStore(owner).query(count, new AdsCountSaveListener(this));
    }
  }
}
