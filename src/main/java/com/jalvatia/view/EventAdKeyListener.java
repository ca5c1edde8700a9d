/*
 * Back-key listener for the event ad. The back key steps back through the ad WebView's history
 * while it has any, and is consumed. With no history, or for any other key, it returns false so
 * the key passes on.
 */
package com.jalvatia.view;

import android.view.KeyEvent;
import android.view.View;

final class EventAdKeyListener implements android.view.View.OnKeyListener {

	EventAdKeyListener(EventAdView view) {
		this.view = view;
	}

	final EventAdView view;

	@Override
	public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && view.webView.canGoBack()) {
			view.webView.goBack();
			return true;
		}
		return false;
	}
}
