/* Stand-in for the offers SDK's run-time settings: whether a downloaded offer waits for its
 * install. */
package com.torberio.font;

public final class Settings2 {
	/** Set when an offer's package has been downloaded; the install report clears it. */
	static boolean installPending;

	private Settings2() {
	}
}
