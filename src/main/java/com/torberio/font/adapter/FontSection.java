/*
 * Groups entries under a header string. Position 0 returns the header and position n returns the
 * (n-1)th added entry, so getSize counts the header as one extra slot; an empty section has size
 * 1.
 */
package com.torberio.font.adapter;

import java.util.ArrayList;
import java.util.List;

public final class FontSection {
    private List items;
    private String header;

    public FontSection(String header) {
        items = new ArrayList();
        this.header = header;
    }

    public final int getSize() {
        return items.size() + 1;
    }

    public final Object getEntry(int position) {
        return position == 0 ? header : items.get(position - 1);
    }

    public final void addEntry(Object entry) {
        items.add(entry);
    }
}
