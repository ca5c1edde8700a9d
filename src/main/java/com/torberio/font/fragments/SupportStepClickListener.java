/*
 * Opens SupportSoftwareChangFontStepActivity for the detail page's software record. It passes the
 * package name as "typeId", getFontPath as "url", and a cached image path built from that same
 * URL.
 */
package com.torberio.font.fragments;

import android.content.Intent;
import android.view.View;

import com.torberio.font.SupportSoftwareChangFontStepActivity;
import com.torberio.font.textconvert.FileNameUtil;
import com.torberio.font.textconvert.FontPaths;

final class SupportStepClickListener implements View.OnClickListener
{
	final FontDetailFragment2 fragment;

	SupportStepClickListener(FontDetailFragment2 fragment2) {
		this.fragment = fragment2;
	}

	public void onClick(View v)
	{
		Intent onLocalClick = new Intent(fragment.getSherlockActivity(),SupportSoftwareChangFontStepActivity.class);
		onLocalClick.putExtra("typeId", fragment.fontInfo.getPackName());
		// Built the same way as the icon paths in FontDetailFragment2: FontPaths.imageCacheDir,
		// the URL passed through FileNameUtil, then ".png". The file is not checked to exist here.
		onLocalClick.putExtra("path",new StringBuilder().append(FontPaths.imageCacheDir).append(FileNameUtil.toFileName(fragment.fontInfo.getFontPath())).append(".png").toString());
		onLocalClick.putExtra("url", fragment.fontInfo.getFontPath());
		fragment.startActivity(onLocalClick);
	}
}
