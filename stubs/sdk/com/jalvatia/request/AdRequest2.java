/* Stand-in for the jalvatia ad SDK's AdRequest2: the full-screen plan request. */
package com.jalvatia.request;

/**
 * Asks for a full-screen plan (html) for an orientation status: 1 landscape, 2 portrait.
 */
public class AdRequest2 extends AdRequest3 {
	private final int status;

	public AdRequest2(int status) {
		super("plan");
		this.status = status;
		putParam("orientation", status);
	}

	public int getStatus() {
		return status;
	}
}
