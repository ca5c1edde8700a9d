/*
 * Fills the detail layout from the constructor's font and ad: it hides three views this page does
 * not use, shows the name and formatted size, sets a sample line in the font's own typeface and
 * either shows the ad or hides its three views. The loaded typeface is kept in the inherited
 * typeface field.
 */
package com.torberio.font.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torberio.font.R;
import com.torberio.font.model.FontInfo;
import com.torberio.font.model.LocalAds;
import com.torberio.font.textconvert.StorageUtil;

import java.io.File;

/**
 * First page of the local font preview: the font's name and size, a sample line set in the font,
 * and the ad, whose button opens the ad's address.
 */
public final class FontDetailFragment extends BaseFontFragment {

	public FontDetailFragment() {
	}

	public FontDetailFragment(Context context, FontInfo font, LocalAds ads) {
		super(context, font, ads);
	}

	@Override
	public final FontInfo getFont() {
		return font;
	}

	@Override
	public final LocalAds getAds() {
		return ads;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fontdetailfragment, container, false);
		v.findViewById(R.id.image).setVisibility(View.GONE);
		v.findViewById(R.id.instructions).setVisibility(View.GONE);
		v.findViewById(R.id.instructionsimage).setVisibility(View.GONE);
		// As on the preview page, a page without a font closes the activity.
		if (font == null) {
			getSherlockActivity().finish();
			// The inflated view is still returned so the fragment has a view while the activity
			// closes.
			return v;
		}
		((TextView) v.findViewById(R.id.name)).setText(font.getFontName());
		((TextView) v.findViewById(R.id.point1)).setText(StorageUtil.formatSize(font.getFontSize()));

		// The sample uses the Chinese file when there is one, else the English file.
		TextView sample = (TextView) v.findViewById(R.id.point2);
		String path = font.getZhLocalPath();
		// A Chinese path counts only if its file exists, so a recorded path whose file was deleted
		// falls back to English.
		boolean chinese = path != null && new File(path).isFile();
		if (!chinese) {
			path = font.getEnLocalPath();
		}
		// The sample string follows the same choice, so the text suits the script of the chosen
		// file.
		int sampleText = chinese ? R.string.tip_font_size : R.string.tip_one_english_char;
		sample.setText(sampleText);
		try {
			// createFromFile throws when the file cannot be used, and the catch swaps in
			// Typeface.DEFAULT so the sample still shows.
			typeface = Typeface.createFromFile(path);
		} catch (Exception e) {
			typeface = Typeface.DEFAULT;
		}
		sample.setTypeface(typeface);

		TextView adName = (TextView) v.findViewById(R.id.point3);
		TextView adDesc = (TextView) v.findViewById(R.id.desc);
		View adButton = v.findViewById(R.id.download);
		if (ads == null) {
			adName.setVisibility(View.GONE);
			adDesc.setVisibility(View.GONE);
			adButton.setVisibility(View.GONE);
		} else {
			adName.setText(ads.getAdsName());
			adDesc.setText(ads.getAdsDesc());
			adButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.getAdsUrl())));
				}
			});
		}
		return v;
	}
}
