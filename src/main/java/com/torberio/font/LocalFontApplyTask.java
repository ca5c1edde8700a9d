/*
 * Background job started by LocalFontConfirmListener. It installs the chosen Chinese and English
 * font files through FontInstaller.installSystemFonts, passing the application's isIcsOrLater
 * flag. It then posts the returned status code as an empty message to the activity's handler,
 * which acts on it on that handler's thread. An empty path means that language was not chosen.
 */
package com.torberio.font;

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
    boolean icsOrLater = this.app.isIcsOrLater();
    int result = FontInstaller.installSystemFonts(this.chinesePath, this.englishPath, icsOrLater);
    this.listener.activity.handler.sendEmptyMessage(result);
  }
}
