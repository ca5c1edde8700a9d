/*
 * Turns the result code posted by DownloadRunnable into UI work on the handler's thread. Code 0
 * starts the step activity for the font and shows a success toast with the selected font name.
 * Code 1 shows a failure toast. The owner's progress dialog is dismissed after either code, and
 * after any other code as well.
 */
package com.torberio.font.dialog;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.torberio.font.R;
import com.torberio.font.SupportSoftwareChangFontStepActivity;
import com.torberio.font.fragments.FontDetailFragment2;
import com.torberio.font.model.SupportSoftware;
import com.torberio.font.textconvert.FileNameUtil;
import com.torberio.font.textconvert.FontPaths;

final class DownloadResultHandler extends Handler {
    final FontDownloadListener owner;
    private final SupportSoftware font;

    DownloadResultHandler(FontDownloadListener fontDownloadListener,SupportSoftware s) {
        this.font = s;
        this.owner = fontDownloadListener;
    }

    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                Intent i = new Intent(this.owner.context, SupportSoftwareChangFontStepActivity.class);
                i.putExtra("typeId", FontDetailFragment2.qqReaderPackage);
                // The image path is the image cache folder, plus a file name derived from the font
                // path, plus ".png". The "url" extra carries that same font path.
                i.putExtra("path", FontPaths.imageCacheDir + FileNameUtil.toFileName(font.getFontPath())
                        + ".png");
                i.putExtra("url", font.getFontPath());
                owner.context.startActivity(i);
                // The name shown is the owner's fontList entry at selectedIndex, which is the same
                // entry the worker copied.
                Toast.makeText(owner.context, owner.fontList.get(owner.selectedIndex)
                    + owner.context.getString(R.string.font_download_success), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(owner.context, R.string.font_download_failed, Toast.LENGTH_SHORT).show();
                break;
        }
        owner.progressDialog.dismiss();
    }
}
