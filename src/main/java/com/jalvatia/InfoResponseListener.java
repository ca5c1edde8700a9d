/*
 * Receives the body of an info request on the worker thread, replaces the manager's AdInfo with a
 * new one built from that body, then notifies the refresh listener if one was given. Errors are
 * only logged; the existing info is left in place and the listener is not called.
 */
package com.jalvatia;

import com.jalvatia.util.Logger;
import com.jalvatia.error.AdError;
import com.jalvatia.listener.AdRefreshListener;
import com.jalvatia.listener.AdReturnListener;

final class InfoResponseListener implements AdReturnListener {
    
    final JalvatiaManager manager;
    final AdRefreshListener callback;
    
    InfoResponseListener(JalvatiaManager manager, AdRefreshListener callback) {
        this.manager = manager;
        this.callback = callback;
    }
    
    @Override
    public void onReturn(String content) {
        Logger.debug("Jalvatia", content);
        this.manager.info = new AdInfo(content);
        if (this.callback != null) {
            this.callback.onRefresh();
        }
    }
    
    @Override
    public void onReturnError(AdError e) {
        Logger.debug("Jalvatia", "requestInfo error:" + e.getErrorMessage());
    }
    
}
