/*
 * Dialog button handler on the main screen that points the user to a root tool. After logging
 * analytics, it scans the application's supported software list for either of two package names. A
 * match opens SupportSoftwareActivity at that entry's index; otherwise a market app is asked to
 * search for "root".
 */
package com.torberio.font;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;
import com.torberio.font.model.SupportSoftware;

import java.util.List;

final class MainRootToolListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MobclickAgent.onEvent(activity, "roottool");
		// The second event's value is the device API level as text, for example "19" on API 19.
		MobclickAgent.onEvent(activity, "click_root_os", "" + Build.VERSION.SDK_INT);
		List<SupportSoftware> supportSoftwares = FontApplication
				.getInstance().getSupportSoftware();
		int position = 0;
		boolean rootToolInstalled = false;
		// With a null list the scan is skipped, and the market search below runs.
		if (supportSoftwares != null) {
			for (SupportSoftware support : supportSoftwares) {
				if (support.getPackName().equals("com.zhiqupk.root")
						|| support.getPackName().equals("com.baidu.easyroot")) {
					// Scanning continues after a match, so if both packages appear the later
					// entry's position is kept; indexOf gives the first equal element.
					position = supportSoftwares.indexOf(support);
					rootToolInstalled = true;
				}
			}
		}
		if (rootToolInstalled) {
			Intent intent = new Intent(activity, SupportSoftwareActivity.class);
			intent.putExtra("pos", position);
			activity.startActivity(intent);
		} else {
			// Taken when no listed tool was found.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=root"));
			activity.startActivity(intent);
		}
	}

	final MainActivity activity;

	MainRootToolListener(MainActivity mainactivity) {
		activity = mainactivity;
	}
}
