/*
 * Shows each supported app as a name and an icon loaded from PNG files in the image cache: the
 * colour icon when the app's package is installed, the black-and-white one otherwise, and a
 * bundled drawable for the entry whose id is "tuijian". Both PNGs are read from disk on every
 * getView call, with no bitmap cache, even though only one is shown. The list is held by reference
 * and every element must be a SupportSoftware.
 */
package com.torberio.font.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torberio.font.R;
import com.torberio.font.model.SupportSoftware;
import com.torberio.font.textconvert.FileNameUtil;
import com.torberio.font.textconvert.FontPaths;
import com.torberio.font.textconvert.FontStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * 软件列表适配器:已安装的显示彩色图标,未安装的显示黑白图标。
 */

public final class SupportSoftwareAdapter extends BaseAdapter
{
	/**
	 * These fields are overwritten by every getView call and refer only to the row bound most
	 * recently.
	 */
	private ImageView preview;
	private TextView title;
	private String packageName = null;
	private List softwareList = null;
	private Context context = null;

	public SupportSoftwareAdapter(List softwareList, Context context)
	{
		this.softwareList = softwareList;
		this.context = context;
	}

	@Override
	public final int getCount()
	{
		// Reads the list's current size each time, so the caller's later changes to it count.
		return this.softwareList.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return this.softwareList.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// A view is inflated only when none is recycled. Child views are looked up again on every
		// call because no holder is kept.
		if (convertView == null)
		{
			// A null parent means the row root's layout params from the XML are not applied.
			convertView = LayoutInflater.from(this.context).inflate(R.layout.font_category_list_item, null);	
		}

		final SupportSoftware software = (SupportSoftware)this.softwareList.get(position);
		// Stored in a field and read by the install check further down in this same call.
		this.packageName = software.getPackName();

		this.preview = (ImageView)convertView.findViewById(R.id.sys_category_icon);
		this.title = (TextView)convertView.findViewById(R.id.sys_category_name);

		this.title.setText(software.getSoftwareName());

		// 推荐项
		if("tuijian".equals(software.getSoftwareId())){
			// This row skips both file reads and the install check.
			this.preview.setImageResource(R.drawable.tuijian_qianming);
		}else{
			
			Bitmap imgHas = null;
			Bitmap imgNot = null;
			
			// Icon files live under FontPaths.imageCacheDir, named with FileNameUtil.toFileName of the
			// icon value plus ".png".
			File fileHasImg = new File(FontPaths.imageCacheDir + FileNameUtil.toFileName(software.getSoftwareIconColor()) + ".png");
			File fileNotImg = new File(FontPaths.imageCacheDir + FileNameUtil.toFileName(software.getSoftwareIconBlack()) + ".png");
	        
	        if(fileHasImg.exists()){
				try
				{
					FileInputStream in = new FileInputStream(FontPaths.imageCacheDir + FileNameUtil.toFileName(software.getSoftwareIconColor()) + ".png");
					// decodeStream returns null for data it cannot decode, which leaves the bitmap
					// null just like a missing file.
					imgHas = BitmapFactory.decodeStream(in);
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
	        }
	        // If a file is missing, its bitmap stays null.
	        if(fileNotImg.exists()){
				try
				{
					FileInputStream in = new FileInputStream(FontPaths.imageCacheDir + FileNameUtil.toFileName(software.getSoftwareIconBlack()) + ".png");
					imgNot = BitmapFactory.decodeStream(in);
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			// Installation is checked by package name. If the matching bitmap is null, the image
			// view is left empty.
			preview.setImageDrawable(null);
			// The image was cleared just above because convertView may be a recycled row still
			// showing another app's icon.
			if (FontStorage.isPackageInstalled(context, packageName))
			{
				if(imgHas != null){
					preview.setImageBitmap(imgHas);
				}
			}
			else
			{
				if(imgNot != null){
					preview.setImageBitmap(imgNot);
				}
			}
	    }

		return convertView;
	}
}
