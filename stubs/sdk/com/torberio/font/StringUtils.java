/* Stand-in for the offers SDK's StringUtils. */
package com.torberio.font;

public final class StringUtils {
	private StringUtils() {
	}

	/** True for null and "". */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
