/* Stand-in for the jalvatia ad SDK's AdRequestByType: a report of the recommend view. */
package com.jalvatia.request;

/**
 * Reports a recommend view event: type 0 after a failed load, 1 after a show without a page url.
 */
public class AdRequestByType extends AdRequest3 {
	public AdRequestByType(int type) {
		super("report");
		putParam("type", type);
	}
}
