/*
 * Caches the child views of one SectionedFontAdapter row so a recycled row skips its findViewById
 * lookups. Font rows and download rows share this one holder, and getView switches which
 * containers are visible.
 */
package com.torberio.font.adapter;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class FontItemViewHolder {
    final SectionedFontAdapter adapter;

    TextView nameView;
    TextView sizeView;
    ProgressBar progressBar;
    RelativeLayout fontContainer;
    RelativeLayout downloadContainer;
    Button cancelButton;
    Button startButton;
    RelativeLayout actionContainer;
    TextView statusView;

    TextView percentView;

    FontItemViewHolder(SectionedFontAdapter adapter) {
        this.adapter = adapter;
    }
}
