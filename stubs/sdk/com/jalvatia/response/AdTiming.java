/* Stand-in for the jalvatia ad SDK's AdTiming: the timing part of an ad answer. */
package com.jalvatia.response;

public class AdTiming {
	private final int timeoutSeconds;

	AdTiming(int timeoutSeconds) {
		this.timeoutSeconds = timeoutSeconds;
	}

	/** Seconds the ad stays valid. */
	public int getTimeoutSeconds() {
		return timeoutSeconds;
	}
}
