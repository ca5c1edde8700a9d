/* Stand-in for the jalvatia ad SDK's ResultCallback: gets the parsed answer of an ad request. */
package com.jalvatia.listener;

import com.jalvatia.error.AdError;
import com.jalvatia.response.AdResponse;

/**
 * Gets the parsed answer of a request, on the request thread.
 */
public interface ResultCallback {
	void onResult(AdResponse response);

	void onError(AdError error);
}
