/*
 * Updates the manager's records in the background, then sends them to the record path whenever the
 * stored record id string is not empty.
 */
package com.torberio.font;

import android.os.AsyncTask;

final class SaveRecordTask extends AsyncTask {
  final AdManager2 owner;

  private SaveRecordTask(AdManager2 target) {
    owner = target;
  }

  /**
   * The byte argument is ignored; this constructor only delegates to the private one.
   */
  SaveRecordTask(AdManager2 target, byte b) {
    this(target);
  }

  private Boolean saveRecord() {
    AdManager2.updateRecords(owner);
    String recordId = owner.getRecordId();
    // Nothing is sent when recordIds is empty, even if a current id exists. For example, current
    // id "a" with stored "b|c" makes the stored string "a|b|c", which is sent as userId=a|b|c.
    if (!StringUtils.isEmpty(AdManager2.recordIds)) {
      if (!StringUtils.isEmpty(recordId)) {
        AdManager2.recordIds = recordId + "|" + AdManager2.recordIds;
      }
      recordId = AdManager2.userId + "=" + AdManager2.recordIds;
      try {
        AdManager2.requester
            .send(DeviceInfo.getServerUrl() + DeviceInfo.getRecordPath(), recordId);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // The result is always true, because a send failure is only printed.
    return true;
  }

  @Override
  protected final Object doInBackground(Object... params) {
    return saveRecord();
  }
}
