/*
 * Handles taps on the support software grid. The entry whose id is "tuijian" opens the
 * WallLauncher wall, and any other entry opens SupportSoftwareActivity with its grid index in the
 * "pos" extra. Both cases then log a click event with the entry's name.
 */
package com.torberio.font.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.torberio.font.SupportSoftwareActivity;
import com.torberio.font.model.SupportSoftware;

import java.util.Locale;

final class SoftwareItemClickListener implements AdapterView.OnItemClickListener {
	final SupportSoftwareFragment owner;

	SoftwareItemClickListener(SupportSoftwareFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if ("tuijian"
				.equals(((SupportSoftware) this.owner.softwareList
						.get(position)).getSoftwareId())) {
			com.dorvarex.escore.recommendwall.WallLauncher.getInstance(this.owner.getSherlockActivity())
					.openWall();
		} else {
			Intent intent = new Intent(this.owner.getSherlockActivity(),
					SupportSoftwareActivity.class);
			intent.putExtra("pos", position);
			this.owner.startActivity(intent);
		}

		// The event name depends on the default locale's language code: "zh" or "tw" gives
		// click_expandAPP_zh, and anything else, for example "fr", gives click_expandAPP_en.
		if ((!Locale.getDefault().getLanguage().equals("zh"))
				&& (!Locale.getDefault().getLanguage().equals("tw"))) {
			MobclickAgent.onEvent(this.owner.getSherlockActivity(),
					"click_expandAPP_en", ((SupportSoftware) this.owner.softwareList
							.get(position)).getSoftwareName());
		} else {
			MobclickAgent.onEvent(this.owner.getSherlockActivity(),
					"click_expandAPP_zh", ((SupportSoftware) this.owner.softwareList
							.get(position)).getSoftwareName());
		}
	}
}
