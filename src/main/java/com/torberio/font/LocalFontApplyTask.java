package com.torberio.font;

import android.os.Handler;

import com.torberio.font.install.FontInstaller;

  final class LocalFontApplyTask
  implements Runnable
{
  private final String chinesePath;
  private final String englishPath;
  private final FontApplication app;
  final LocalFontConfirmListener listener;

  LocalFontApplyTask(LocalFontConfirmListener listener, String chinesePath, String englishPath, FontApplication app)
  {
	this.listener = listener;
    this.chinesePath = chinesePath;
    this.englishPath = englishPath;
    this.app = app;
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
