/*
 * Confirm button of the local font apply dialog. It reads the checked array it shares with the
 * choice listeners: index 0 selects the Chinese file and index 1 the English file. When neither is
 * ticked, it shows a toast and returns. Otherwise it dismisses the dialog, shows the activity's
 * progress dialog and runs LocalFontApplyTask on a new thread with the chosen paths.
 */
package com.torberio.font;

import android.content.DialogInterface;
import android.widget.Toast;

import com.torberio.font.model.FontInfo;

  final class LocalFontConfirmListener implements
		    android.content.DialogInterface.OnClickListener {
    private final boolean[] checked;
    private final FontApplication app;
    private final FontInfo font;
    final LocalFontPreviewActivity activity;

    LocalFontConfirmListener(LocalFontPreviewActivity activity, boolean[] checked, FontInfo font,
                             FontApplication app)
    {
      this.activity = activity;
      this.checked = checked;
      this.font = font;
      this.app = app;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      // Returning before dismiss leaves the dialog open so the user can still tick a box.
      if ((!this.checked[0]) && (!this.checked[1]))
      {
        Toast.makeText(this.activity, R.string.choice_information, Toast.LENGTH_SHORT).show();
        return;
      }
      dialog.dismiss();
      String path1 = this.font.getZhLocalPath();
      String path2 = this.font.getEnLocalPath();
      // A language that is not ticked is passed on as "". Example: only checked[1] set gives ("",
      // the English local path).
      String finalChinaPath = "";
      String finalENPath = "";
      if (this.checked[0])
    	  finalChinaPath = path1;
      if (this.checked[1])
    	  finalENPath = path2;
      // A device check on FontApplication chooses which progress message is shown.
      if (FontApplication.getInstance().isLenovo()) {
    	  this.activity.progressDialog.
          setMessage(this.activity.getResources().getString(R.string.setting_font_step2));
      }else {
    	  this.activity.progressDialog.setMessage(this.activity.getString(R.string.setting_font));
      }

      // The progress dialog is shown before the thread starts; the handler that gets the result
      // dismisses it.
      this.activity.progressDialog.show();
      new Thread(new LocalFontApplyTask(this, finalChinaPath, finalENPath, this.app)).start();
    }
  }
