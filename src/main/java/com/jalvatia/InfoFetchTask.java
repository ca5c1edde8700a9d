/*
 * Fetches the server config JSON with a GET and copies its values into the manager's package
 * fields. A failed request or an empty body returns early without setting fetched, so the next
 * getInstance queues another fetch. The impression interval comes from "JalvaTia", and scanFlag
 * from "other-sdks" and then "scan". Each section is parsed on its own, so one missing section
 * does not skip the others.
 */
package com.jalvatia;

import android.content.Context;
import android.text.TextUtils;

import com.jalvatia.util.Logger;
import com.jalvatia.error.AdError;
import com.jalvatia.listener.AdRefreshListener;
import com.jalvatia.http.HttpRequester;
import com.jalvatia.monitor.ScanConfigStore;

import org.json.JSONException;
import org.json.JSONObject;

final class InfoFetchTask implements Runnable {
    
    final JalvatiaManager manager;
    final String url;
    final Context context;
    final AdRefreshListener callback;
    
    InfoFetchTask(JalvatiaManager manager, String url, Context context) {
        this.manager = manager;
        this.url = url;
        this.context = context;
        callback = null;
    }
    
    @Override
    public void run() {
        String content = null;
        try {
            content = HttpRequester.getInstance(manager.context).request(String.class, url, "GET");
        } catch (AdError e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Logger.debug("Jalvatia", content);
        // Set before parsing, so a body that is not valid JSON still counts as fetched and stops
        // further fetches until release clears it.
        JalvatiaManager.fetched = true;
        
        JSONObject o = null;
        try {
            o = new JSONObject(content);
            JSONObject config = o.getJSONObject("JalvaTia");
            // Defaults to 75 when the key is absent. A missing "JalvaTia" object leaves the
            // previous interval in place.
            this.manager.impressInterval = config.optInt("Impress-Interval", 75);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // o is null only when the body failed to parse as JSON; in that case both scan blocks are
        // skipped.
        if(o != null){
        	try {
        		JSONObject other = o.getJSONObject("other-sdks");
                this.manager.scanFlag = other.optInt("scan", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(o != null){
        	try {
	        	JSONObject scan = o.getJSONObject("scan");
	        	// optInt without a default gives 0 when "scan" is missing, and it overwrites any
	        	// value taken from "other-sdks". "up" equal to 1 stores true under "switch"; any
	        	// other value stores false.
	        	this.manager.scanFlag = scan.optInt("scan");
	        	ScanConfigStore.getInstance(context).putBoolean("switch", scan.optInt("up") == 1);
        	}catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        if (this.callback != null) {
            this.callback.onRefresh();
        }
    }
    
}
