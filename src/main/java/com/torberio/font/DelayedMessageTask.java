/*
 * Runnable that sleeps 300 ms on whatever thread runs it and then sends an empty message with what
 * 0 to the given Handler; if the sleep is interrupted, it prints the trace and sends nothing.
 */
package com.torberio.font;

import android.os.Handler;

  final class DelayedMessageTask
  implements Runnable
{
  private final Handler handler;
  final LocalFontPreviewActivity activity;

  DelayedMessageTask(LocalFontPreviewActivity activity, Handler handler)
  {
	this.activity = activity;
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    try
    {
      Thread.sleep(300L);
      this.handler.sendEmptyMessage(0);
      return;
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
  }
}
