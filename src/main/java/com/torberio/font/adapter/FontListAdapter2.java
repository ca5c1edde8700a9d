/*
 * Backs a two-level expandable list in which each group is a FontCategory taken by position from
 * items, and each child is a FontInfo from that category's font list. Child rows show the font
 * name in the font's own typeface, loaded from a local thumbnail file whose download is queued
 * when absent, plus a size or system-default label and a hot or new badge. Group rows show the
 * category title and count and switch icon, arrow and placeholder by expansion state. Both row
 * kinds inflate their layout once and keep view references in a holder on the row's tag.
 */
package com.torberio.font.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torberio.font.FontApplication;
import com.torberio.font.R;
import com.torberio.font.model.FontCategory;
import com.torberio.font.model.FontInfo;
import com.torberio.font.install.FontDownloadManager;
import com.torberio.font.textconvert.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class FontListAdapter2 extends BaseExpandableListAdapter
{
	/**
	 * Category list read by position in every getter; each element is cast to FontCategory.
	 * setItems stores the given list itself rather than a copy.
	 */
	private List items = new ArrayList();
	private Context context = null;

	public FontListAdapter2(Context context)
	{
		this.context = context;
	}

	public final void setItems(List items)
	{
		this.items = items;
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition)
	{
		return ((FontCategory)this.items.get(groupPosition)).getFonts().get(childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		ChildViewHolder holder;

		// A null convertView means there is no recycled row, so the layout is inflated and its
		// three views are looked up once and kept in a holder on the tag; otherwise the holder
		// from the earlier inflation is reused.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(this.context).inflate(R.layout.font_list_items_child, null);
			holder = new ChildViewHolder(this);
			holder.nameView = (TextView)convertView.findViewById(R.id.font_list_child_font_name);
			holder.sizeView = (TextView)convertView.findViewById(R.id.font_list_child_font_size);
			holder.badgeView = (ImageView)convertView.findViewById(R.id.hot_or_not_tag);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ChildViewHolder)convertView.getTag();
		}
		final FontCategory category = (FontCategory)this.items.get(groupPosition);
		final FontInfo font = (FontInfo)category.getFonts().get(childPosition);
		final String groupName = category.getName();
		final TextView nameView = holder.nameView;
		final TextView sizeView = holder.sizeView;
		final ImageView badgeView = holder.badgeView;

		String name = font.getFontName();

		// set up font name and apply the font at the same time.
		nameView.setText(name + "");
		nameView.setTextColor(0xFF000000);
		// Sets the typeface from the thumbnail file, or resets it to the default and queues the
		// download, so the row can show the default face until the file arrives.
		applyFont(font, nameView);
		
	    String lg = Locale.getDefault().getLanguage();
		
		
		long fontSize = font.getFontSize();
		List sys = FontApplication.getInstance().getSystemFonts();
		
		// Fonts in the application's system font list, matched through the list's contains and so
		// through FontInfo.equals, show a fixed label instead of a size.
		if (sys != null && sys.contains(font))
		{
			sizeView.setText(R.string.system_default_font);
		}
		else
		{
			// For zh, tw, ko or ja the first 3 characters of the size label string are kept,
			// otherwise the first 5, and the formatted font size is appended after that prefix.
			if(lg.equals("zh") || lg.equals("tw") || lg.equals("ko") || lg.equals("ja")){
				StringBuilder sb = new StringBuilder(this.context.getResources().getString(R.string.size_52_journal).substring(0, 3));
				sb.append(StorageUtil.formatSize(fontSize));
				sizeView.setText(sb.toString());
			}else{
				StringBuilder sb = new StringBuilder(this.context.getResources().getString(R.string.size_52_journal).substring(0, 5));
				sb.append(StorageUtil.formatSize(fontSize));
				sizeView.setText(sb.toString());
			}
		}
		
		// Hidden first so a recycled row never keeps the previous font's badge; a hot font shows
		// the hot tag even when it is also new.
		badgeView.setVisibility(View.GONE);
		
		if (font.isHot())
		{
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setBackgroundResource(R.drawable.tag_hot);
		}
		else if (font.isNewFont())
		{
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setBackgroundResource(R.drawable.tag_new);
		}

		return convertView;
	}

	@Override
	public final int getChildrenCount(int groupPosition)
	{
		return ((FontCategory)this.items.get(groupPosition)).getFonts().size();
	}

	@Override
	public final Object getGroup(int groupPosition)
	{
		return this.items.get(groupPosition);
	}

	@Override
	public final int getGroupCount()
	{
		return this.items.size();
	}

	@Override
	public final long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		GroupViewHolder holder;

		// Same holder scheme as child rows: the arrow, name and count views are looked up once per
		// inflated layout.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(this.context).inflate(R.layout.font_list_items_parent, null);
			holder = new GroupViewHolder(this);
			holder.arrowView = (ImageView)convertView.findViewById(R.id.counter_arrow);
			holder.nameView = (TextView)convertView.findViewById(R.id.font_list_category_name);
			holder.countView = (TextView)convertView.findViewById(R.id.font_list_category_count);
			convertView.setTag(holder);
		}
		else
		{
			holder = (GroupViewHolder)convertView.getTag();
		}

		// The placeholder line and category icon are not in the holder, so they are looked up on
		// every call.
		final View linePlaceHolder = convertView.findViewById(R.id.font_list_category_line_hidden_place_holder);
		final FontCategory category = (FontCategory)this.items.get(groupPosition);
		final TextView nameView = holder.nameView;
		final TextView countView = holder.countView;
		final ImageView arrowView = holder.arrowView;

		final ImageView category_icon = (ImageView)convertView.findViewById(R.id.font_list_category_icon);

		if (isExpanded)
		{
			// show the count only when the flag is set and the category has fonts, else the line placeholder
			if (FontApplication.debugMode && category.getFonts() != null && category.getFonts().size() != 0)
			{
				linePlaceHolder.setVisibility(View.INVISIBLE);
				countView.setVisibility(View.VISIBLE);
			}
			else
			{
				linePlaceHolder.setVisibility(View.VISIBLE);
				countView.setVisibility(View.INVISIBLE);
			}

			// Expanded headers get the open icon and a visible arrow, and the collapsed branch
			// sets both back, so a recycled header never keeps the other state.
			category_icon.setBackgroundResource(R.drawable.category_open_icon);
			arrowView.setVisibility(View.VISIBLE);
			
			String menuName = category.getName(); 
			// Carries the category name and fires each time an expanded header is drawn, not only
			// on the tap that expands it.
			MobclickAgent.onEvent(this.context, "click_online_fontSort", menuName);
		}
		else
		{
			// Collapsed headers always show the count; the arrow is GONE so it takes no space.
			countView.setVisibility(View.VISIBLE);
			linePlaceHolder.setVisibility(View.INVISIBLE);
			category_icon.setBackgroundResource(R.drawable.category_close_icon);
			arrowView.setVisibility(View.GONE);
		}

		String categoryKey = category.getName();
		ApplicationInfo appInfo = null;
		
		try
		{
			appInfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			ex.printStackTrace();
		}
		
		Bundle metaData = appInfo.metaData; 

		final String title = category.getTitle();
		final int count = category.getCount();
		nameView.setText(title);
		nameView.setTextColor(0xFF000000);
		countView.setText(Long.toString(count));

		return convertView;
	}

	@Override
	public final boolean hasStableIds()
	{
		return true;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
	
	/**
	 * Returns true whenever the file exists, even if loading it failed. It returns false when the
	 * thumbnail is missing, after queuing its download. Every failure path resets the
	 * default typeface, so a recycled row never keeps another font.
	 */
	private boolean applyFont(FontInfo font, TextView fontNameView)
	{
		boolean flag = false;
		File file = new File(font.getThumbnailLocalPath());
		if (file.exists())
		{
			try
			{
				Typeface tf = Typeface.createFromFile(font.getThumbnailLocalPath());
				fontNameView.setTypeface(tf);
				fontNameView.setText(font.getFontName());
				flag = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fontNameView.setTypeface(Typeface.DEFAULT);
				flag = true;
			}
		}
		else
		{
			fontNameView.setTypeface(Typeface.DEFAULT);
			// Queues the thumbnail URL for download to the same local path checked above, so a
			// later bind of this row can find the file.
			FontDownloadManager.getInstance(context).enqueue(font.getThumbnailUrl(), font.getThumbnailLocalPath()); 
			flag = false;
		}

		return flag;
	}
}
