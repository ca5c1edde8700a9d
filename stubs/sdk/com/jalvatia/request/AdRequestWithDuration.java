/* Stand-in for the jalvatia ad SDK's AdRequestWithDuration: reports how long an ad took to load. */
package com.jalvatia.request;

/**
 * Reports the milliseconds an ad page took to load; adType 1 is the recommend view, 2 the
 * full-screen view.
 */
public class AdRequestWithDuration extends AdRequest3 {
	public AdRequestWithDuration(int millis, int adType) {
		super("report");
		putParam("load", millis);
		putParam("adtype", adType);
	}
}
