/*
 * Progress dialog tied to an AdDisplayActivity; when the back key is pressed it stops the owner's
 * web view from loading and finishes the activity, and the key still reaches the base dialog.
 */
package com.evrovan.mobile.ads.banner;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

final class LoadingDialog extends ProgressDialog {
	private AdDisplayActivity owner;

	LoadingDialog(AdDisplayActivity owner,Context context) {
		super(context);
		this.owner=owner;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			owner.webView.stopLoading();
			owner.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
