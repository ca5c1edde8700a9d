/* Stand-in for the jalvatia ad SDK's AdRequestByOrientation: the recommend page request. */
package com.jalvatia.request;

/**
 * Asks for the recommend page (html) for an orientation: 1 landscape, 2 portrait.
 */
public class AdRequestByOrientation extends AdRequest3 {
	public AdRequestByOrientation(int orientation) {
		super("recommend");
		putParam("orientation", orientation);
	}
}
