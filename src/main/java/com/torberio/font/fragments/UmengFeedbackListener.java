package com.torberio.font.fragments;

import android.app.Dialog;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;

/**
 * Feedback-dialog button: it logs the event, opens the Umeng feedback screen, then closes the
 * chooser dialog.
 */
final class UmengFeedbackListener implements View.OnClickListener {
	final SettingsFragment fragment;
	private final Dialog dialog;

	UmengFeedbackListener(SettingsFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(fragment.getSherlockActivity(), "click_feedback_umeng");
		UMFeedbackService.openUmengFeedbackSDK(fragment.getSherlockActivity());
		dialog.dismiss();
	}
}
