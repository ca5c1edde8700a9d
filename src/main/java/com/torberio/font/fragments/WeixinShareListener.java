/*
 * Feedback dialog button that logs an analytics event and opens a fixed address limited to one
 * messaging app's package. It dismisses the dialog whatever the outcome.
 */
package com.torberio.font.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.torberio.font.R;

final class WeixinShareListener implements View.OnClickListener {
	final SettingsFragment fragment;
	private final Dialog dialog;

	WeixinShareListener(SettingsFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(fragment.getSherlockActivity(), "click_feedback_weixin");
		
		try {
			Uri url = Uri.parse("http://weixin.qq.com/r/YOUR_ACCOUNT_ID");
			Intent intent = new Intent(Intent.ACTION_VIEW, url); 
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.setPackage("com.tencent.mm");
		    fragment.getSherlockActivity().startActivity(intent);
		} catch (Exception e) {
		    Toast.makeText(fragment.getSherlockActivity(), R.string.weixin_not_installed, Toast.LENGTH_LONG).show();
		}
		dialog.dismiss();
	}
}
