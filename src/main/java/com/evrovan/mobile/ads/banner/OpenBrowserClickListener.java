/*
 * Opens the ad in an external viewer. extractUrl turns the activity's adUrl into the address for
 * an ACTION_VIEW intent, which Android routes to a browser or another handler.
 */
package com.evrovan.mobile.ads.banner;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evrovan.mobile.util.AdLog;

final class OpenBrowserClickListener implements View.OnClickListener {
	private AdDisplayActivity webActivity;

	OpenBrowserClickListener(AdDisplayActivity webActivity) {
		this.webActivity = webActivity;
	}

	@Override
	public final void onClick(View view) {
		AdLog.verbose("sogouad", "broswer......");
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(this.webActivity.extractUrl(this.webActivity.adUrl)));
		this.webActivity.startActivity(intent);
		AdLog.verbose("sogouad", "broswer.....rnf.");
	}
}
