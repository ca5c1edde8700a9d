package com.jalvatia.view;

import android.text.TextUtils;
import com.jalvatia.error.AdError;

final class RecommendedLoadRunnable implements Runnable {

	RecommendedLoadRunnable(RecommendedView view, String message,
			boolean isPrimary) {
		this.view = view;
		this.message = message;
		this.isPrimary = isPrimary;
	}

	final RecommendedView view;
	final String message;
	final boolean isPrimary;

	@Override
	public void run() {
		if (view.listener != null) {
			view.listener.onReady();
		}
		if (TextUtils.isEmpty(message)) {
			if (view.listener != null) {
				view.listener.onError(new AdError(-500, "return null"));
			}
			view.dismiss();
		} else if (message.equals("ad close")) {
			if (view.listener != null) {
				view.listener.onError(new AdError(-600,
						"ad close"));
			}
			view.dismiss();
		} else {
			if (view.webView == null) {
				view.initWebView(isPrimary);
			}
			view.loadAdContent(message, isPrimary);
		}
	}
}
