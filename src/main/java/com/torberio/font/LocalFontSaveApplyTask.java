package com.torberio.font;

import android.os.Handler;

import com.torberio.font.install.FontInstaller;

  final class LocalFontSaveApplyTask
  implements Runnable
{
  private final String chinesePath;
  private final String englishPath;
  private final FontApplication app;
  final LocalFontSaveConfirmListener listener;

  LocalFontSaveApplyTask(LocalFontSaveConfirmListener paramLocalFontConfirmListener, String paramString1, String paramString2, FontApplication paramFontApplication)
  {
	this.listener = paramLocalFontConfirmListener;
    this.chinesePath = paramString1;
    this.englishPath = paramString2;
    this.app = paramFontApplication;
  }

  @Override
  public final void run()
  {
    String str1 = this.chinesePath;
    String str2 = this.englishPath;
    boolean icsOrLater = this.app.isIcsOrLater();
    this.app.isMiui();
    int result = FontInstaller.installSystemFonts(str1, str2, icsOrLater);
    Handler localhandler = this.listener.activity.handler;
    localhandler.sendEmptyMessage(result);
  }
}
