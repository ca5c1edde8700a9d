/*
 * Runs one HTTP request on the manager's executor and turns a non-empty reply into an AdResponse
 * for a ResultCallback. An empty body is reported as error -500, and a thrown AdError is passed on
 * as it is. With a null callback the request still runs and its result is dropped. Callbacks run
 * on the worker thread, not the caller's.
 */
package com.jalvatia;

import android.text.TextUtils;

import com.jalvatia.response.AdResponse;
import com.jalvatia.util.Logger;
import com.jalvatia.error.AdError;
import com.jalvatia.listener.ResultCallback;
import com.jalvatia.request.AdRequest3;
import com.jalvatia.http.HttpRequester;

final class CallbackRequestTask implements Runnable {
    
    final JalvatiaManager manager;
    final AdRequest3 request;
    final String method;
    final ResultCallback callback;
    
    CallbackRequestTask(JalvatiaManager manager, AdRequest3 request, String method,
            ResultCallback callback) {
        this.manager = manager;
        this.request = request;
        this.method = method;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        // No separator is added, so getParams must supply whatever joins it to the base URL.
        String url = request.getBaseUrl() + request.getParams();
        try {
            String content = HttpRequester.getInstance(manager.context).request(String.class,
                    url, method);
            if (!TextUtils.isEmpty(content)) {
                Logger.info("Jalvatia", "[[response]]:" + content);
                AdResponse response = new AdResponse();
                response.parse(content);
                if (callback != null) {
                    // isSuccess and code 0 together mean success; otherwise any response with a
                    // count above 0 is still delivered. For example, code 3 with count 2 goes to
                    // onResult, while code 3 with count 0 goes to onError with code 3 and an empty
                    // message.
                    if (response.isSuccess() && response.getCode() == 0) {
                        callback.onResult(response);
                    } else if (response.getCount() > 0) {
                        callback.onResult(response);
                    } else {
                        callback.onError(new AdError(response.getCode(), ""));
                    }
                }
            } else {
                Logger.info("Jalvatia", "[[response]]: null");
                if (callback != null) {
                    callback.onError(new AdError(-500, "return null"));
                }
            }
        } catch (AdError e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e);
            }
        }
    }
    
}
