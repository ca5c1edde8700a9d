/*
 * Orders version strings part by part, so that "3.12.20" is higher than "3.12.3", and treats a
 * null string as having no parts.
 */
package com.torberio.font.util;

/**
 * Compares version strings such as "3.12.20" or "3:12:20".
 */
public final class VersionUtils {

	private VersionUtils() {
	}

	/**
	 * Compares part by part (parts are split at any character other than a letter or digit);
	 * number parts compare as numbers, others as text, and a longer version wins a tie.
	 * Returns a negative number, 0 or a positive number as a is lower, equal or higher than b.
	 */
	public static int compare(String a, String b) {
		// A null string becomes zero parts. So null against "1" is negative, and null against null
		// is 0.
		String[] left = a == null ? new String[0] : a.split("[^A-Za-z0-9]+");
		String[] right = b == null ? new String[0] : b.split("[^A-Za-z0-9]+");
		for (int i = 0; i < Math.min(left.length, right.length); i++) {
			int result;
			// Parts of 1 to 18 digits always fit in a long, which keeps parseLong from
			// overflowing. A longer run of digits compares as text instead.
			if (left[i].matches("\\d{1,18}") && right[i].matches("\\d{1,18}")) {
				result = Long.compare(Long.parseLong(left[i]), Long.parseLong(right[i]));
			} else {
				// Text order puts digits before letters, so "10" against "a" is negative.
				result = left[i].compareTo(right[i]);
			}
			if (result != 0) {
				return result;
			}
		}
		// Reached only when all shared parts are equal. "1.0" against "1.0.0" gives 2 minus 3,
		// which is -1.
		return left.length - right.length;
	}
}
