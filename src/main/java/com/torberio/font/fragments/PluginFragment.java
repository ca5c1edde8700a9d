/*
 * Shows one plugin's detail page: title, description, a cover image, two preview images and a
 * start button. The PluginInfo travels in the fragment arguments, so a fragment that the system
 * recreates through the empty constructor gets it back in onCreate. Images come only from the
 * local cache directory, named by FileNameUtil.toFileName of each image field plus ".png"; a
 * missing or undecodable file leaves the layout's default image. The button's behaviour lives in
 * PluginStartListener, which reads pluginInfo directly from this fragment.
 */
package com.torberio.font.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.torberio.font.R;
import com.torberio.font.model.PluginInfo;
import com.torberio.font.textconvert.FileNameUtil;
import com.torberio.font.textconvert.FontPaths;
import com.torberio.font.textconvert.FontStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class PluginFragment extends SherlockFragment {
	/**
	 * Set by the one-argument constructor and set again in onCreate from the arguments;
	 * PluginStartListener reads it through its package-private access.
	 */
	PluginInfo pluginInfo;
	
	/** For the system, which recreates the fragment with its arguments. */
	public PluginFragment() {
	}

	public PluginFragment(PluginInfo pluginInfo) {
		this.pluginInfo = pluginInfo;
		Bundle args = new Bundle();
		// Stored as Serializable so that the arguments bundle, and the plugin with it, survive the
		// fragment being recreated.
		args.putSerializable("plugin", pluginInfo);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so the image loading below sees the value kept in the
		// arguments.
		pluginInfo = (PluginInfo) getArguments().getSerializable("plugin");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.plugin_preview, null);
		final SherlockFragmentActivity activity = getSherlockActivity();
		TextView titleTV = (TextView) view.findViewById(R.id.title);
		ImageView coverImV = (ImageView) view.findViewById(R.id.coverImage);
		ImageView pluginImV1 = (ImageView) view.findViewById(R.id.pluginImage1);
		ImageView pluginImV2 = (ImageView) view.findViewById(R.id.pluginImage2);
		TextView descMsg1TV = (TextView) view.findViewById(R.id.desc_msg1);
		Button startBtn = (Button) view.findViewById(R.id.start_plugin);

		Bitmap bitmap1 = null;
		if (new File(FontPaths.imageCacheDir + FileNameUtil.toFileName(this.pluginInfo.getCoverImage()) + ".png").exists()) {
			try {
				FileInputStream fis = new FileInputStream(FontPaths.imageCacheDir + FileNameUtil.toFileName(this.pluginInfo.getCoverImage()) + ".png");
				// decodeStream returns null for data it cannot decode, and the null check below
				// then keeps the layout's image.
				bitmap1 = BitmapFactory.decodeStream(fis);
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bitmap1 != null) {
			coverImV.setImageBitmap(bitmap1);
		}
		
		Bitmap bitmap2 = null;
		if (new File(FontPaths.imageCacheDir + FileNameUtil.toFileName(this.pluginInfo.getPreviewImage1()) + ".png").exists()) {
			try {
				FileInputStream fis = new FileInputStream(FontPaths.imageCacheDir + FileNameUtil.toFileName(this.pluginInfo.getPreviewImage1()) + ".png");
				bitmap2 = BitmapFactory.decodeStream(fis);
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bitmap2 != null) {
			pluginImV1.setImageBitmap(bitmap2);
		}
		Bitmap bitmap3 = null;
		if (new File(FontPaths.imageCacheDir + FileNameUtil.toFileName(this.pluginInfo.getPreviewImage2()) + ".png").exists()) {
			try {
				FileInputStream fis = new FileInputStream(FontPaths.imageCacheDir + FileNameUtil.toFileName(this.pluginInfo.getPreviewImage2()) + ".png");
				bitmap3 = BitmapFactory.decodeStream(fis);
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bitmap3 != null) {
			pluginImV2.setImageBitmap(bitmap3);
		}
		if (pluginInfo != null) {
			titleTV.setText(pluginInfo.getName());
			descMsg1TV.setText(pluginInfo.getDescription());
			// An installed plugin relabels the button; otherwise the label from the layout stays.
			// The listener decides at tap time whether to launch the plugin or open the store
			// page.
			if(FontStorage.isPackageInstalled(activity, pluginInfo.getPackageName())) {
				startBtn.setText("Start");
			}
			startBtn.setOnClickListener(new PluginStartListener(this, activity));
		}
		return view;
	}
}
