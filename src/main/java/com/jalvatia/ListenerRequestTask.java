/*
 * Same request flow as CallbackRequestTask, but the raw body string goes to an AdReturnListener
 * without being parsed. An empty body becomes error -500 with "return null", and a thrown AdError
 * is forwarded. A null listener drops the outcome. The listener runs on the executor's worker
 * thread.
 */
package com.jalvatia;

import android.text.TextUtils;

import com.jalvatia.util.Logger;
import com.jalvatia.error.AdError;
import com.jalvatia.listener.AdReturnListener;
import com.jalvatia.request.AdRequest3;
import com.jalvatia.http.HttpRequester;

final class ListenerRequestTask implements Runnable {
    
    final JalvatiaManager manager;
    final AdRequest3 request;
    final String method;
    final AdReturnListener listener;
    
    ListenerRequestTask(JalvatiaManager manager,AdRequest3 request,String method,
            AdReturnListener listener) {
        this.manager = manager;
        this.request = request;
        this.method =method;
        this.listener = listener;
    }
    
    @Override
    public void run() {
        // Base URL and params are joined with no separator, so the params must carry their own
        // leading delimiter.
        String url = request.getBaseUrl() + request.getParams();
        try {
            String content = HttpRequester.getInstance(manager.context).request(String.class, url, method);
            if (!TextUtils.isEmpty(content)) {
                Logger.info("Jalvatia", "[[response]]:" + content);
                if (listener != null) {
                    listener.onReturn(content);
                }
            } else {
                Logger.info("Jalvatia", "[[response]]: null");
                if (listener != null) {
                    listener.onReturnError(new AdError(-500, "return null"));
                }
            }
        } catch (AdError e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onReturnError(e);
            }
        }
    }
    
}
