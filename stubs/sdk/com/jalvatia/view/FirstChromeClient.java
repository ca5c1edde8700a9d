/* Stand-in for the jalvatia ad SDK's FixedAdView chrome client. */
package com.jalvatia.view;

import android.webkit.WebChromeClient;

/**
 * The banner's chrome client; the default handling is enough for a plain html ad.
 */
class FirstChromeClient extends WebChromeClient {
	final FixedAdView view;

	FirstChromeClient(FixedAdView view) {
		this.view = view;
	}
}
