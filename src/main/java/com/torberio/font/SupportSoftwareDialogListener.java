/*
 * Handles a dialog button by searching the support software list for either of two root-tool
 * package names. On a match, it opens SupportSoftwareActivity with that entry's index. Otherwise,
 * or if the list is null, it opens a market search for "root".
 */
package com.torberio.font;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torberio.font.model.SupportSoftware;

import java.util.List;

final class SupportSoftwareDialogListener implements DialogInterface.OnClickListener {
    final LocalFontPreviewActivity activity;

    SupportSoftwareDialogListener(LocalFontPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        List<SupportSoftware> supportSoftware = FontApplication.getInstance().getSupportSoftware();
        boolean findPosition = false;
        int position = 0;
        if (supportSoftware != null) {
            // The loop does not stop on a match, so the last match wins; for example, matches at 2
            // and 5 give position 5.
            for (SupportSoftware software : supportSoftware) {
                // A null package name would throw NullPointerException here.
                if (software.getPackName().equals("com.zhiqupk.root")
                        || software.getPackName().equals("com.baidu.easyroot")) {
                    // indexOf returns the first equal entry, which is the current one unless the
                    // list holds equal items.
                    position = supportSoftware.indexOf(software);
                    findPosition = true;
                }
            }
        }
        if (findPosition) {
            Intent intent = new Intent(activity, SupportSoftwareActivity.class);
            // pos is an index into getSupportSoftware.
            intent.putExtra("pos", position);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // If no app handles the market scheme, startActivity throws ActivityNotFoundException.
            intent.setData(Uri.parse("market://search?q=root"));
            activity.startActivity(intent);
        }
    }
}
