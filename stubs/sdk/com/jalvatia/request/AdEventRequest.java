/* Stand-in for the jalvatia ad SDK's AdEventRequest: reports an ad event. */
package com.jalvatia.request;

/**
 * Reports an event (0 failed load, 1 click) of an ad type (2 is the full-screen view).
 */
public class AdEventRequest extends AdRequest3 {
	public AdEventRequest(int event, int adType) {
		super("report");
		putParam("event", event);
		putParam("adtype", adType);
	}
}
