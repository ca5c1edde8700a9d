/* Stand-in for the jalvatia ad SDK's AdRequestWithCount: reports how long an ad was shown. */
package com.jalvatia.request;

/**
 * Reports the seconds an ad stayed open; adType 1 is the recommend view, 2 the full-screen view.
 */
public class AdRequestWithCount extends AdRequest3 {
	public AdRequestWithCount(int seconds, int adType) {
		super("report");
		putParam("shown", seconds);
		putParam("adtype", adType);
	}
}
