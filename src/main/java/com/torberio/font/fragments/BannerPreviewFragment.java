/*
 * Shows one banner bitmap, taken from the "bmp" argument, stretched over its image view. Taps go
 * to a listener that reads "recommend_id" from the same arguments bundle.
 */
package com.torberio.font.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.torberio.font.R;

public final class BannerPreviewFragment extends SherlockFragment {


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		Bitmap bmp = (Bitmap) args.getParcelable("bmp");
		final View view = inflater.inflate(R.layout.banner_preview, null);
		ImageView iv = (ImageView)view.findViewById(R.id.xx);
		// FIT_XY scales width and height independently, so the bitmap's aspect ratio is not kept.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageBitmap(bmp);
		iv.setOnClickListener(new BannerClickListener(this));
		return view;
	}
}
