/*
 * Caches the name, size and badge views of one LocalFontAdapter row, stored as that row's tag.
 */
package com.torberio.font.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class LocalFontViewHolder {
    TextView nameView;
    TextView sizeView;
    ImageView badgeView;
}
