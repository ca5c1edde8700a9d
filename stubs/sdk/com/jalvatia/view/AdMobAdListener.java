/* Stand-in for the jalvatia ad SDK's FixedAdView AdMob listener. */
package com.jalvatia.view;

import com.google.ads.AdListener;

/**
 * Set on the AdMob banner; the legacy AdListener stand-in has no callbacks.
 */
final class AdMobAdListener implements AdListener {
	final FixedAdView view;

	AdMobAdListener(FixedAdView view) {
		this.view = view;
	}
}
