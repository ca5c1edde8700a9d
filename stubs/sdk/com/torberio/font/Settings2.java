/* Stand-in for the offers SDK's run-time settings: whether a downloaded offer waits for its
 * install, and which offers' packages were downloaded. */
package com.torberio.font;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Settings2 {
	/** Set when an offer's package has been downloaded; the install report clears it. */
	static boolean installPending;
	/** The packages of the offers downloaded (OfferDownloader) since the app started. */
	static final Set<String> downloaded = Collections.synchronizedSet(new HashSet<String>());

	private Settings2() {
	}
}
