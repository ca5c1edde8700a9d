/*
 * Base for the font preview pages: the three-argument constructor stores the context, font and ad,
 * and subclasses return them through getFont and getAds. The empty constructor leaves all three
 * null, which FontDetailFragment handles by finishing the activity.
 */
package com.torberio.font.fragments;

import android.content.Context;
import android.graphics.Typeface;

import com.actionbarsherlock.app.SherlockFragment;
import com.torberio.font.model.FontInfo;
import com.torberio.font.model.LocalAds;

/**
 * A page of the local font preview: it shows one font and one ad, which the preview activity
 * reads back for the page on screen.
 */
public abstract class BaseFontFragment extends SherlockFragment {

	protected FontInfo font;
	protected LocalAds ads;
	protected Context context;
	/** The font's Chinese and English typefaces, once a page has loaded them. */
	protected Typeface typeface;
	protected Typeface boldTypeface;

	public BaseFontFragment() {
	}

	public BaseFontFragment(Context context, FontInfo font, LocalAds ads) {
		this.context = context;
		this.font = font;
		this.ads = ads;
	}

	public abstract FontInfo getFont();

	public abstract LocalAds getAds();
}
