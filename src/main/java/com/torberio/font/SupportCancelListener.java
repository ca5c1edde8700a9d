/*
 * Cancel button of the support software dialog for one LocalAds entry. It logs an analytics event
 * naming the ad, but only on English-language devices, then dismisses the dialog.
 */
package com.torberio.font;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;
import com.torberio.font.model.LocalAds;

import java.util.Locale;

final class SupportCancelListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// getLanguage returns just the language code, so en_US and en_GB both match "en".
		if (Locale.getDefault().getLanguage().equals("en"))
			MobclickAgent.onEvent(activity, "click_support_cancel",
					downloadInfo.getAdsName());
		dialog.dismiss();
	}

	final LocalFontPreviewActivity activity;
	private final LocalAds downloadInfo;

	SupportCancelListener(LocalFontPreviewActivity activity,
			LocalAds ad) {
		this.activity = activity;
		downloadInfo = ad;
	}
}
