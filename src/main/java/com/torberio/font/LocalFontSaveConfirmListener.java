package com.torberio.font;

import android.content.DialogInterface;
import android.widget.Toast;

import com.torberio.font.model.FontInfo;

 final class LocalFontSaveConfirmListener implements
		    android.content.DialogInterface.OnClickListener {
    private final boolean[] checked;
    private final FontApplication app;
    private final FontInfo font;
	final LocalFontPreviewActivity activity;


    LocalFontSaveConfirmListener(LocalFontPreviewActivity paramLocalFontPreviewActivity, boolean[] paramArrayOfBoolean, FontInfo paramFontInfo,
                             FontApplication paramFontApplication)
    {
      this.activity = paramLocalFontPreviewActivity;
      this.checked = paramArrayOfBoolean;
      this.font = paramFontInfo;
      this.app = paramFontApplication;
    }
    
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
      if ((!this.checked[0]) && (!this.checked[1]))
      {
        Toast.makeText(this.activity, R.string.choice_information, 0).show();
        return;
      }
      paramDialogInterface.dismiss();
      String path1 = this.font.getZhLocalPath();
      String path2 = this.font.getEnLocalPath();
      String finalChinaPath = "";
      String finalENPath = "";
      if (this.checked[0])
    	  finalChinaPath = path1;
      if (this.checked[1])
    	  finalENPath = path2;
      this.activity.progressDialog.setMessage(this.activity.getString(R.string.setting_font));
      this.activity.progressDialog.show();
      new Thread(new LocalFontSaveApplyTask(this, finalChinaPath, finalENPath, this.app)).start();
    }
  }
