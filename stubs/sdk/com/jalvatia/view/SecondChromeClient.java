/* Stand-in for the jalvatia ad SDK's FixedAdView chrome client of its second web view. */
package com.jalvatia.view;

final class SecondChromeClient extends FirstChromeClient {
	SecondChromeClient(FixedAdView view) {
		super(view);
	}
}
