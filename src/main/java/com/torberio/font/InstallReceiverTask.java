/*
 * Reports an install id to the server in the background and parses a non-empty reply into the
 * manager. On the UI thread, while an install is pending and the manager's installResult is
 * neither "true" nor "false", it records the id in the ad store with 0 and clears the pending
 * flag. It may then show the manager's toast message.
 */
package com.torberio.font;

import android.os.AsyncTask;
import android.widget.Toast;

final class InstallReceiverTask extends AsyncTask {
  final AdManager2 owner;
  private String installId = "";

  public InstallReceiverTask(AdManager2 target, String id) {
    owner = target;
    installId = id;
  }

  @Override
  protected final Object doInBackground(Object... params) {
    boolean result = false;
    String url = DeviceInfo.getServerUrl() + AdManager2.installPath;
    // Builds the form body from the common params and the install key set to the install id.
    String values = AdManager2.commonParams + "&" + AdManager2.installKeyName + "="
        + installId;
    // Adds x, a lowercase hash of a fixed prefix, the user id, the app id and the install id, all
    // lowercased before hashing.
    values = values + "&x=" + AdManager2
        .hashBytes(("dev@mail.example" + AdManager2.userId + owner.appId + installId)
            .toLowerCase().getBytes()).toLowerCase();
    String response = AdManager2.requester.request(url, values);
    // The reply is parsed only when it is not empty; the url check passes only if installPath
    // yields that substring.
    if (!StringUtils.isEmpty(response) && url.contains("receiver/install?")) {
      result = AdManager2.parseInstallResponse(owner, response);
    }
    return result;
  }

  @Override
  protected final void onPostExecute(Object result) {
    if (!"true".equals(owner.installResult) && !"false".equals(owner.installResult)
        && Settings2.installPending) {
      AdManager2.getAdStore(owner.context).record(installId, 0);
      Settings2.installPending = false;
    }

    if (!StringUtils.isEmpty(owner.toastMessage)) {
      // The first toast message only sets toastShown and is not displayed; later ones show with
      // duration 1, which is Toast.LENGTH_LONG.
      if (owner.toastShown) {
        Toast.makeText(owner.context, owner.toastMessage, 1).show();
      }
      owner.toastShown = true;
    }
  }
}
