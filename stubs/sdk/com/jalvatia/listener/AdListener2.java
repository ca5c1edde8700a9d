/* Stand-in for the jalvatia ad SDK's AdListener2: the callbacks an ad view makes to the app. */
package com.jalvatia.listener;

import com.jalvatia.error.AdError;

/**
 * Ad view callbacks, made on the main thread.
 */
public interface AdListener2 {
	/** An ad was received and is being shown. */
	void onReady();

	/** No ad could be shown. */
	void onError(AdError error);

	/** The ad is on screen. */
	void onProgress();

	/** The ad was closed. */
	void onComplete();
}
