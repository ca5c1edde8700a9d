/* Stand-in for the jalvatia ad SDK's AdReturnListener: gets the raw answer of a request. */
package com.jalvatia.listener;

import com.jalvatia.error.AdError;

/**
 * Gets the unparsed answer of a request, on the request thread.
 */
public interface AdReturnListener {
	void onReturn(String content);

	void onReturnError(AdError error);
}
