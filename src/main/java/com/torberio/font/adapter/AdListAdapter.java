/*
 * Feeds a ListView from a plain List: each row shows an AdItem's title, size and description,
 * optionally its preview bitmap, and a download button with its own AdClickListener. The list is
 * kept by reference, so changes the caller makes to it are what getCount and getView read next.
 */
package com.torberio.font.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torberio.font.AdItem;
import com.torberio.font.R;

import java.util.List;

/**
 * Adapter over AdItem rows; every list entry must be an AdItem because getView casts it.
 */
public final class AdListAdapter extends BaseAdapter {
    List items;
    Context context;
    /**
     * Set once in the constructor and applied to every row; false hides all previews.
     */
    boolean showPreview;

    public AdListAdapter(Context c, List items, boolean showPreview) {
        this.items = items;
        this.context = c;
        this.showPreview = showPreview;
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        // The position serves as the id, so ids follow rows, not items, if the list is reordered.
        return position;
    }

    /**
     * A new row is inflated on every call and convertView is never reused; each row gets its own
     * listener bound to its item.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // A null parent means the layout root's own layout params are not applied.
        convertView = mInflater.inflate(R.layout.custom_font_item_layout, null);

        TextView name = (TextView) convertView.findViewById(R.id.font_name2);
        TextView size = (TextView) convertView.findViewById(R.id.font_size2);
        TextView desc = (TextView) convertView.findViewById(R.id.font_desc);
        ImageView img = (ImageView) convertView.findViewById(R.id.preview);
        Button downloadBtn = (Button) convertView.findViewById(R.id.download);

        AdItem item = (AdItem) items.get(position);

        name.setText(item.getTitle());
        // The size value is shown with "MB" appended and no space between them.
        size.setText(item.getSize() + "MB");
        desc.setText(item.getDescription());
        // Without preview the image is removed from layout (GONE), so the row collapses instead of
        // leaving a blank gap.
        if (showPreview) {
            // The bitmap is set as is, so a null preview leaves the image empty.
            img.setImageBitmap(item.getPreviewImage());
        } else {
            img.setVisibility(View.GONE);
        }

        downloadBtn.setOnClickListener(new AdClickListener(this, item));

        return convertView;
    }

}
