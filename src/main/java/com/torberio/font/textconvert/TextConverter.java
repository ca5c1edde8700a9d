/*
 * Converts simplified Chinese text to traditional characters with one ICU Transliterator, which is
 * created on the first call and then reused.
 */
package com.torberio.font.textconvert;

import android.content.Context;

import com.ibm.icu.text.Transliterator;

/** Simplified to traditional Chinese, through ICU's "Hans-Hant" transliterator. */
public final class TextConverter {

	/**
	 * Shared by all calls, and it is only read or written inside the synchronized convert.
	 */
	private static Transliterator transliterator;

	private TextConverter() {
	}

	/** The text in traditional characters; null stays null. */
	public static synchronized String convert(String text, Context ctx) {
		if (text == null) {
			return null;
		}
		// Created lazily under the class lock, so two threads cannot both build it.
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Hans-Hant");
		}
		return transliterator.transliterate(text);
	}
}
