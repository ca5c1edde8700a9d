/* Stand-in for the jalvatia ad SDK's display config: how long an event ad is shown. */
package com.jalvatia.response;

public class DisplayConfig {
	private final int duration;

	DisplayConfig(int duration) {
		this.duration = duration;
	}

	/** Seconds the ad is shown. */
	public int getDuration() {
		return duration;
	}
}
