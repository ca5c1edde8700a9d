/* Stand-in for the jalvatia ad SDK's AdShowRequest: reports that a full-screen ad was shown. */
package com.jalvatia.request;

public class AdShowRequest extends AdRequest3 {
	public AdShowRequest() {
		super("report");
		putParam("show", 1);
	}
}
