/*
 * Turns a tap on a recommendation banner into a font preview, keyed by the fragment's
 * "recommend_id" argument. Installed fonts are searched first and open the local preview by list
 * index. Otherwise every category of the online font pool is searched, and the online preview
 * receives the font object itself. Each preview that opens logs an analytics event with the font
 * name, and an id of -1 shows an error toast instead.
 */
package com.torberio.font.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.torberio.font.FontApplication;
import com.torberio.font.LocalFontPreviewActivity;
import com.torberio.font.OnlinePreviewActivity;
import com.torberio.font.R;
import com.torberio.font.model.FontCategory;
import com.torberio.font.model.FontInfo;

import java.util.List;

final class BannerClickListener implements View.OnClickListener {
	final BannerPreviewFragment fragment;

	BannerClickListener(BannerPreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// An id of -1 means there is no recommendation, but a missing key reads as 0 and is
		// searched for like any other id.
		if (fragment.getArguments().getInt("recommend_id")!=-1) {
			Intent intent = new Intent();
			final FontApplication app = FontApplication.getInstance();
			List<FontInfo> lst = app.getSystemFonts();
			for(int i=0; i<lst.size(); i++) {
				if(lst.get(i).getFontId()==fragment.getArguments().getInt("recommend_id")) {
					// The local preview gets only the index: for id 42 found at index 3 of the
					// installed list, "pos" is 3.
					intent.putExtra("pos", i);
					intent.setClass(fragment.getSherlockActivity(), LocalFontPreviewActivity.class);
					fragment.getSherlockActivity().startActivity(intent);
					MobclickAgent.onEvent(fragment.getSherlockActivity(), "click_banner", lst.get(i).getFontName());
					return;
				}
			}
			List<FontCategory> pool = FontApplication.getInstance().getFontPool();
			FontInfo font = null;
			for (FontCategory fc : pool) {
				List<FontInfo> fonts = fc.getFonts();
				for (FontInfo fi : fonts) {
					if(fi.getFontId()==fragment.getArguments().getInt("recommend_id")) {
						font = fi;
						// Only the inner loop ends here, so later categories are still scanned and
						// a match there replaces this one; with no match anywhere, the tap does
						// nothing.
						break;
					}
				}
			}
			if (font != null) {
				intent.putExtra("font", font);
				intent.setClass(fragment.getSherlockActivity(), OnlinePreviewActivity.class);
		
				fragment.getSherlockActivity().startActivity(intent);
				MobclickAgent.onEvent(fragment.getSherlockActivity(), "click_banner", font.getFontName());
			}
		} else {
			Toast.makeText(fragment.getSherlockActivity(), fragment.getResources().getString(R.string.recommend_info_error), Toast.LENGTH_SHORT).show();
		}
	}
}
