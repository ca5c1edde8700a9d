/*
 * List adapter for locally known fonts. Each row shows the font name drawn in its thumbnail
 * typeface, a size line, and a hot or new badge. When the thumbnail file is absent,
 * FontDownloadManager is asked to fetch it so that a later bind can load it. Rows are recycled
 * through a LocalFontViewHolder kept as the view tag. A font found in the application's system
 * font list has its size line replaced by an already-selected label.
 */
package com.torberio.font.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torberio.font.FontApplication;
import com.torberio.font.R;
import com.torberio.font.model.FontInfo;
import com.torberio.font.install.FontDownloadManager;
import com.torberio.font.textconvert.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LocalFontAdapter extends BaseAdapter {
    /**
     * Raw list whose entries are cast to FontInfo in getView; it starts empty until setFonts
     * replaces it.
     */
    List fonts;
    Context context;

    public LocalFontAdapter(Context c) {
        this.fonts = new ArrayList();
        this.context = c;
    }

    /**
     * Returns true whenever the thumbnail file exists, even if building a typeface from it failed.
     * Returns false after queueing the download. On success it also sets the name text again,
     * which matches what getView already set.
     */
    private boolean loadTypeface(FontInfo model, TextView nameView) {
        String thumbnailUrl = model.getThumbnailUrl();
        String thumbnailLocalPath = model.getThumbnailLocalPath();
        File file = new File(thumbnailLocalPath);
        boolean result = false;

        if (file.exists()) {
            try {
                Typeface font1 = Typeface.createFromFile(model.getThumbnailLocalPath());
                nameView.setTypeface(font1);
                nameView.setText(model.getFontName());
            } catch (Exception e) {
                nameView.setTypeface(Typeface.DEFAULT);
            }
            result = true;
        } else {
            nameView.setTypeface(Typeface.DEFAULT);
            // Queues the thumbnail URL to be saved at the same local path that the next bind
            // checks with exists().
            FontDownloadManager.getInstance(this.context).enqueue(
                    thumbnailUrl, thumbnailLocalPath);
        }

        return result;
    }

    public final void setFonts(List fonts) {
        this.fonts = fonts;
    }

    public final int getCount() {
        return fonts.size();
    }

    public final Object getItem(int position) {
        return fonts.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        LocalFontViewHolder holder = null;

        // Only a new row looks up its child views. A recycled row reuses the holder from its tag,
        // so every view below must be reset for the new font.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(this.context);
            convertView = mInflater.inflate(R.layout.install_font_listview_item_view2, null);
            holder = new LocalFontViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.install_font_name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.font_size);
            holder.badgeView = (ImageView) convertView
                    .findViewById(R.id.new_update);
            convertView.setTag(holder);
        } else {
            holder = (LocalFontViewHolder) convertView.getTag();
        }

        FontInfo model = (FontInfo) fonts.get(position);
        TextView nameView = holder.nameView;
        TextView sizeView = holder.sizeView;
        ImageView badgeView = holder.badgeView;

        String name = model.getFontName();
        long sizeText = model.getFontSize();

        // String.valueOf turns a null name into the text "null" rather than throwing.
        nameView.setText(new StringBuilder(String.valueOf(name)).toString());
        nameView.setTextColor(Color.BLACK);
        // The return value is not used. A row whose thumbnail is still missing keeps the default
        // typeface until a later bind finds the file.
        loadTypeface(model, nameView);

        String lan = Locale.getDefault().getLanguage();

        // Both branches build the same text: the font_size label followed by the formatted byte
        // count.
        if (lan.equals("zh") || lan.equals("tw") || lan.equals("ko") || lan.equals("ja")) {
            sizeView.setText(new StringBuilder(String.valueOf(context.getResources().getString(
                    R.string.font_size))).append(StorageUtil.formatSize(sizeText)).toString());
        } else {
            sizeView.setText(new StringBuilder(String.valueOf(context.getResources().getString(
                    R.string.font_size))).append(StorageUtil.formatSize(sizeText)).toString());
        }

        // The badge is hidden first so a recycled row does not keep the previous font's badge. Hot
        // is checked before new, so a font that is both shows the hot badge.
        badgeView.setVisibility(View.GONE);
        if (model.isHot()) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setBackgroundResource(R.drawable.font_hot_tip);
        } else {
            if (model.isNewFont()) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setBackgroundResource(R.drawable.font_new_tip);
            }
        }

        // contains compares entries with FontInfo.equals. A null list means no row is marked as
        // selected.
        List systemFonts = FontApplication.getInstance().getSystemFonts();
        boolean flagUsed = systemFonts != null ? systemFonts.contains(model) : false;

        if (flagUsed) {
            // This overwrites the size text set above, so a selected font shows the label with no
            // size.
            sizeView.setText(context.getResources().getString(R.string.already_selected));
        }

        return convertView;
    }
}
