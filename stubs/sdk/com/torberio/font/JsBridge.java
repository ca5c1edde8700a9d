/* Stand-in for the offers SDK's JavaScript bridge, added to the offers page as "SDKUtils". The
 * stand-in offers pages call nothing on it. */
package com.torberio.font;

final class JsBridge {
	final OffersWebView owner;

	JsBridge(OffersWebView owner) {
		this.owner = owner;
	}
}
