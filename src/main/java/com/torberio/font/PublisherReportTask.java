/*
 * Sends one background request to the ad item's URL with the publisher app id, user id and common
 * params. The reply is ignored and the task returns null.
 */
package com.torberio.font;

import android.os.AsyncTask;

final class PublisherReportTask extends AsyncTask {
  final AdManager2 owner;
  String publisherParams;

  AdItem adRequest;

  PublisherReportTask(AdManager2 target, AdItem request) {
    owner = target;
    // The parameters are built once in the constructor, so later changes to the static values are
    // not picked up.
    publisherParams =
        "&publisher_app_id=" + owner.appId + "&publisher_user_id=" + AdManager2.userId
            + "&"
            + AdManager2.commonParams;
    adRequest = request;
  }

  @Override
  protected final Object doInBackground(Object... params) {
    AdManager2.requester.request(adRequest.getUrl(), publisherParams);
    return null;
  }
}
