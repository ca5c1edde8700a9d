/*
 * Refreshes the fragment's font list when its registered broadcasts arrive. "task_updated" only
 * redraws an existing adapter. "downloadFontFinish" rebuilds the sections only when an adapter
 * exists. Any other action, such as "loadLocalFontFinish" or "task_started", creates and attaches
 * the adapter when it is missing, and otherwise rebuilds the sections.
 */
package com.torberio.font.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torberio.font.adapter.SectionedFontAdapter;

final class FontChangeReceiver extends BroadcastReceiver {
    final FontListFragment3 fragment;

    FontChangeReceiver(FontListFragment3 fontListFragment3) {
        this.fragment = fontListFragment3;
    }

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("task_updated".equals(action)) {
            if (this.fragment.adapter != null) {
                this.fragment.adapter.notifyDataSetChanged();
            }
        } else {
            if ("downloadFontFinish".equals(action)) {
                if (this.fragment.adapter == null) {
                    return;
                }
            } else if (this.fragment.adapter == null) {
                // buildFontGroups iterates the system font list, so this path depends on the fonts
                // having been loaded first, as LocalFontLoader does before it broadcasts.
                this.fragment.adapter = new SectionedFontAdapter(this.fragment.getActivity(), FontListFragment3.buildFontGroups());
                this.fragment.listView.setAdapter(this.fragment.adapter);
                return;
            }
            this.fragment.adapter.setSections(FontListFragment3.buildFontGroups());
            this.fragment.adapter.notifyDataSetChanged();
        }
    }
}
