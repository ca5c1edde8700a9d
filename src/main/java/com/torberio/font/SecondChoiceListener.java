/*
 * Writes each click's checked state into slot 1 of a boolean array shared with the dialog's
 * creator, whatever item index the click reports.
 */
package com.torberio.font;

import android.content.DialogInterface;

final class SecondChoiceListener implements android.content.DialogInterface.OnMultiChoiceClickListener {
    final LocalFontPreviewActivity activity;
    private final boolean[] checked;

    SecondChoiceListener(LocalFontPreviewActivity activity, boolean[] checked) {
        this.activity = activity;
        this.checked = checked;
    }

    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Arrays are passed by reference, so the creator reads this value from its own array once
        // the dialog closes.
        checked[1] = isChecked;
    }
}
