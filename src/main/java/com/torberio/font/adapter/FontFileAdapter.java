/*
 * List adapter for a choice of fonts. Each row shows a FontInfo's name and file size, both drawn
 * in that font's own typeface. Position 0 instead shows the phone's original-font label with the
 * size line hidden. A fresh row view is inflated on every getView call.
 */
package com.torberio.font.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torberio.font.R;
import com.torberio.font.model.FontInfo;
import com.torberio.font.textconvert.StorageUtil;

import java.io.File;
import java.util.List;

public final class FontFileAdapter extends BaseAdapter {
    /**
     * Raw list whose entries are cast to FontInfo in getView, so it must hold only FontInfo
     * objects.
     */
    private List files;
    private Context context;

    public FontFileAdapter(List files, Context context) {
        this.files = files;
        this.context = context;
    }

    public final void setFiles(List files) {
        this.files = files;
    }

    public final int getCount() {
        return files.size();
    }

    public final Object getItem(int position) {
        return files.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        FontInfo fontInfo = (FontInfo) files.get(position);
        LayoutInflater mInflater = LayoutInflater.from(context);
        // The passed convertView is overwritten rather than reused, so each bind starts from the
        // layout's initial state.
        convertView = mInflater.inflate(R.layout.font_set_listview_item_view, null);

        TextView nameView = (TextView) convertView.findViewById(R.id.font_name);
        nameView.setText(fontInfo.getFontName());

        TextView sizeView = (TextView) convertView.findViewById(R.id.font_size);
        sizeView.setVisibility(View.VISIBLE);

        // Position 0 gets no font file lookup at all; the else branch relabels it and hides its
        // size.
        if (position != 0) {
            String path = fontInfo.getZhLocalPath();

            // Falls back to the English file when the Chinese path is null or blank. The English
            // path is used as is.
            if ((path == null) || (path.trim().length() == 0)) {
                path = fontInfo.getEnLocalPath();
            }

            Typeface typeface;

            // createFromFile throws when the file is missing or is not a readable font; the row
            // then uses the default typeface.
            try {
                typeface = Typeface.createFromFile(path);
            } catch (Exception e) {
                e.printStackTrace();
                typeface = Typeface.DEFAULT;
            }

            nameView.setTypeface(typeface);

            File file = new File(path);
            // File.length returns 0 for a file that does not exist, so the size shown is whatever
            // formatSize gives for zero.
            long length = file.length();

            // The size is appended to the text the freshly inflated layout already holds, so it
            // does not pile up across rebinds.
            sizeView.setText(sizeView.getText().toString() + StorageUtil.formatSize(length));
            sizeView.setTypeface(typeface);
        } else {
            nameView.setText(R.string.original_telephones_fonts);
            sizeView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
