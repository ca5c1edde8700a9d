/* Stand-in for the jalvatia ad SDK's FixedAdView web view client of its second web view. */
package com.jalvatia.view;

/**
 * The same as FirstWebViewClient, for the second web view.
 */
final class SecondWebViewClient extends FirstWebViewClient {
	SecondWebViewClient(FixedAdView view) {
		super(view);
	}
}
