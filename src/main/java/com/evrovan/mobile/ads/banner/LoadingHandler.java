/*
 * Handles messages for an AdDisplayActivity on the thread it was created on. Code 2 dismisses the
 * activity's shared loading dialog, if there is one. Code 10 stores the elapsed load time and then
 * starts the owner's count runnable on a new thread. Other codes are ignored.
 */
package com.evrovan.mobile.ads.banner;

import android.os.Handler;
import android.os.Message;

final class LoadingHandler extends Handler {
	
	private AdDisplayActivity owner;
	
	LoadingHandler(AdDisplayActivity owner) {
		super();
		this.owner=owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			if (AdDisplayActivity.loadingDialog != null) {
				AdDisplayActivity.loadingDialog.dismiss();
			}
			break;
		case 10:
			Thread thread = new Thread(owner.countRunnable);
			owner.loadTime = System.currentTimeMillis() - owner.loadStart;
			thread.start();
			break;
		default:
			break;
		}
	}
}
