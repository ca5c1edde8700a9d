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
        List<SupportSoftware> pendingFonts = FontApplication.getInstance().getPendingFonts();
        boolean findPosition = false;
        int position = 0;
        if (pendingFonts != null) {
            // Scans the whole list, so when both packages are present the later one wins.
            for (SupportSoftware pendingFont : pendingFonts) {
                if (pendingFont.getPackName().equals("com.zhiqupk.root")
                        || pendingFont.getPackName().equals("com.baidu.easyroot")) {
                    position = pendingFonts.indexOf(pendingFont);
                    findPosition = true;
                }
            }
        }
        // A null list or no match opens a market search for root instead.
        if (findPosition) {
            Intent intent = new Intent(activity, SupportSoftwareActivity.class);
            // pos is an index into getPendingFonts.
            intent.putExtra("pos", position);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=root"));
            activity.startActivity(intent);
        }
    }
}
