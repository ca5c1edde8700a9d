/* Stand-in for the jalvatia ad SDK's AdRequest: the banner request of FixedAdView. */
package com.jalvatia.request;

import android.app.Activity;

/**
 * Asks for one banner ad (answered as an AdResponse) for the given screen.
 */
public class AdRequest extends AdRequest3 {
	private final Activity activity;

	public AdRequest(Activity activity) {
		super("banner");
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}
}
