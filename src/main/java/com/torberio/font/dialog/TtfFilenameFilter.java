/*
 * Accepts a file name only when it ends in ".ttf", matched case-sensitively. The stored task is
 * never read.
 */
package com.torberio.font.dialog;

import java.io.File;
import java.io.FilenameFilter;

final class TtfFilenameFilter implements FilenameFilter {
    final CopyFontsTask task;

    TtfFilenameFilter(CopyFontsTask copyFontsTask) {
        this.task = copyFontsTask;
    }

    public final boolean accept(File dir, String name) {
        if (name.endsWith(".ttf")) {
            return true;
        }
        return false;
    }
}
