/*
 * Thread that runs FontApplication.checkRoot() off the UI thread and sends a message with what 19
 * to the activity's handler. arg1 is 0 when checkRoot returns true and 1 otherwise;
 * PreviewMessageHandler passes that value to showApplyDialog.
 */
package com.torberio.font;

import android.os.Message;

final class OfflineCheckThread extends Thread
{
  final LocalFontPreviewActivity activity;

  OfflineCheckThread(LocalFontPreviewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    boolean isRoot = FontApplication.getInstance().checkRoot();
    Message message = new Message();
    message.what = 19;
    if(isRoot){
    	message.arg1=0;
    	this.activity.handler.sendMessage(message);
    }
    else{
    	message.arg1=1;
    	this.activity.handler.sendMessage(message);
    }
  }
}
