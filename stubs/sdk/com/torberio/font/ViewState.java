/* Stand-in for the offers SDK's web view state: set when the offers page went back a step. */
package com.torberio.font;

public final class ViewState {
	static boolean navigatedBack;

	private ViewState() {
	}
}
