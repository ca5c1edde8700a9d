/*
 * Uses the click position directly as an index into the activity's fonts list, casts the entry to
 * AdBanner and fires an ACTION_VIEW intent for its link, so list rows and fonts entries must line
 * up one to one.
 */
package com.torberio.font;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.torberio.font.model.AdBanner;

/**
 * Opens the address of the clicked FlipFont entry.
 */
final class FontItemClickListener implements AdapterView.OnItemClickListener {
	final FlipFontActivity activity;

	FontItemClickListener(FlipFontActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		AdBanner banner = (AdBanner) activity.fonts.get(position);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink())));
	}
}
