package com.jalvatia.view;

import android.os.Message;
import android.text.TextUtils;
import com.jalvatia.callback.AdReturnListener;
import com.jalvatia.error.AdError;
import com.jalvatia.request.AdRequest2;

final class CustomFullLoadCallback implements AdReturnListener {

	CustomFullLoadCallback(CustomFullAdView view, AdRequest2 adRequest) {
		this.view = view;
		this.request = adRequest;
		isPrimary = true;
	}

	final CustomFullAdView view;
	final AdRequest2 request;
	final boolean isPrimary;

	@Override
	public void onReturn(final String message) {
		CustomFullAdView.status = request.getStatus();
		CustomFullAdView.cachedMessage = message;
		if (isPrimary) {
			view.adState = 2;
		}
		if (!TextUtils.isEmpty(message)) {
			if (view.handler != null) {
				final Message msg = Message.obtain(view.handler, 0);
				msg.obj = message;
				msg.arg1 = isPrimary ? 1 : 0;
				view.handler.sendMessage(msg);
				view.handler.post(new CustomFullSuccessRunnable(this));
			}
		}
	}

	@Override
	public void onReturnError(final AdError error) {
		CustomFullAdView.cachedMessage = null;
		if (isPrimary) {
			view.adState = 4;
		} else {
			view.handleLoadError();
		}
		if (view.handler != null) {
			view.handler.post(new CustomFullErrorRunnable(this, error));
		}
	}
}
