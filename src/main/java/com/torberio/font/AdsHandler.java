/*
 * Runs when the ad list fetch reports back. It reads a remote config flag and closes the progress
 * dialog, then either shows the ads in the activity's list view or reports failure and closes the
 * activity.
 */
package com.torberio.font;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.torberio.font.adapter.AdListAdapter;

final class AdsHandler extends Handler {

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		// Only the exact string "false" hides icons; any other value, including null when the
		// parameter is absent, leaves them shown.
		String s = MobclickAgent.getConfigParams(activity, "show_icon");
		boolean flag;
		if ("false".equals(s))
			flag = false;
		else
			flag = true;
		activity.progressDialog.dismiss();
		// A null list is how a failed load shows up here, so there is nothing to display and the
		// screen is closed.
		if (activity.adList == null) {
			Toast.makeText(activity, R.string.loadadfailed, Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			AdListAdapter adapter = new AdListAdapter(activity,
					activity.adList, flag);
			activity.adListView.setAdapter(adapter);
		}
	}

	final AdsActivity activity;

	AdsHandler(AdsActivity adsactivity) {
		activity = adsactivity;
	}
}
