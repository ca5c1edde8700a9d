/*
 * Shows one font as seven rows that cannot be clicked: rows 0 to 5 draw the font's name in its own
 * typeface at growing sizes, and row 6 inflates a footer with the uploader's name and the file
 * size. Every call builds a new view and ignores convertView, so nothing carries over between
 * rows. Text size and vertical margins share the formula 13 + 4 × pos.
 */
package com.torberio.font.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torberio.font.R;
import com.torberio.font.model.FontInfo;
import com.torberio.font.textconvert.StorageUtil;

import java.io.File;
import java.util.Locale;

public final class FontPreviewAdapter extends BaseAdapter
{
	/**
	 * Left margin of each preview line in raw pixels, not scaled by density.
	 */
	private int margin = 5;
	private Context context = null;
	private FontInfo font = null;
	/**
	 * getView treats position 6 as the footer, so the footer is the last row only while this stays
	 * 7.
	 */
	public final int previewCount = 7;

	public FontPreviewAdapter(Context context_, FontInfo font)
	{
		this.context = context_;
		this.font = font;
	}

	@Override
	public final int getCount()
	{
		return this.previewCount;
	}

	@Override
	public final Object getItem(int pos)
	{
		return pos;
	}

	
	@Override
	public final long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent)
	{
		if(pos == 6){
			convertView = LayoutInflater.from(this.context).inflate(R.layout.font_preview_last, null);
			final TextView ti = (TextView) convertView.findViewById(R.id.font_preview_last_text);
			final TextView siz = (TextView) convertView.findViewById(R.id.font_list_child_font_size);
			String uName = font.getUserName();
		    // A null or empty user name falls back to a default label string.
		    if(uName == null || uName.equals("")){
		    	uName = this.context.getResources().getString(R.string.font_share_name_default);
			}
		    
		    String lg = Locale.getDefault().getLanguage();
		    // For zh, tw, ko or ja the first 4 characters of the layout's footer text are kept,
		    // otherwise the first 10, and the user name is appended; the size line below keeps 3
		    // or 5 characters the same way.
		    if(lg.equals("zh") || lg.equals("tw") || lg.equals("ko") || lg.equals("ja")){
				StringBuilder sb = new StringBuilder(ti.getText().toString().substring(0, 4));
		    	sb.append(uName);
		    	ti.setText(sb.toString());
			}else{
				StringBuilder sb = new StringBuilder(ti.getText().toString().substring(0, 10));
			    sb.append(uName);
			    ti.setText(sb.toString());
			}
			
		    if(lg.equals("zh") || lg.equals("tw") || lg.equals("ko") || lg.equals("ja")){
			    StringBuilder sb1 = new StringBuilder(siz.getText().toString().substring(0, 3));
			    sb1.append(StorageUtil.formatSize(this.font.getFontSize()));
			    siz.setText(sb1.toString());
			}else{
				StringBuilder sb1 = new StringBuilder(siz.getText().toString().substring(0, 5));
			    sb1.append(StorageUtil.formatSize(this.font.getFontSize()));
			    siz.setText(sb1.toString());
			}
		}else{
			RelativeLayout layout = new RelativeLayout(this.context);
			convertView = layout;

			// 创建TextView对象
			TextView textView = new TextView(this.context);
			// 设置字体颜色
			textView.setTextColor(Color.BLACK);
			textView.setText(this.font.getFontName());
			textView.setGravity(Gravity.CENTER);

			// 设置文本框的布局参数
			RelativeLayout.LayoutParams txtLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Top and bottom margins equal the text size in pixels: row 2 at density 2.0 gives (13
			// + 8) × 2 = 42 px each.
			txtLayoutParams.topMargin = (int)textSizeFor(pos);
			txtLayoutParams.leftMargin = this.margin;
			txtLayoutParams.bottomMargin = (int)textSizeFor(pos);
			txtLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			layout.addView(textView, txtLayoutParams);

			// 设置文本框字号
			int fontSize = 13 + pos * 4;
			// Sizes in sp run from 13 at row 0 to 33 at row 5.
			textView.setTextSize(fontSize);
			applyFont(this.font, textView);
		}

		return convertView;
	}

	@Override
	public final boolean isEnabled(int pos)
	{
		// Disables every row, so taps neither select nor click items.
		return false;
	}

	private float textSizeFor(int pos)
	{
		return (13 + 4 * pos) * this.context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Unlike the list adapter's version, a missing file queues no download and a failed load keeps
	 * the default face; since each row's TextView is new, no earlier typeface remains.
	 */
	private static boolean applyFont(FontInfo font, TextView view)
	{
		boolean flag = false;
		File file = new File(font.getThumbnailLocalPath());
		if (file.exists())
		{
			try
			{
				Typeface tf = Typeface.createFromFile(font.getThumbnailLocalPath());
				view.setTypeface(tf);
				view.setText(font.getFontName());
				flag = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				flag = true;
			}
		}
		return flag;
	}
}
