/*
 * Process-wide entry point of the ad code. The first getInstance reads the ad ids from manifest
 * meta-data and reads the app version, then sets up the config, network and download helpers.
 * Every getInstance call made while fetched is false queues an InfoFetchTask on a two-thread pool;
 * that task fills impressInterval and scanFlag from the server. requestWithCallback and
 * requestWithListener queue request tasks on the same pool. release unregisters the download
 * receiver and clears fetched, so the next getInstance fetches the config again.
 */
package com.jalvatia;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.jalvatia.util.AdConfig;
import com.jalvatia.util.AdConfigLoader;
import com.jalvatia.listener.AdRefreshListener;
import com.jalvatia.listener.AdReturnListener;
import com.jalvatia.listener.ResultCallback;
import com.jalvatia.request.AdRequest3;
import com.jalvatia.request.InfoRequest;
import com.jalvatia.monitor.DownloadController;
import com.jalvatia.monitor.NetworkUtils;
import com.jalvatia.view.FullScreenAdView;
import com.jalvatia.view.CustomRecommendedView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class JalvatiaManager{
	/**
	 * Static, so it outlives any instance; empty means it has not been read yet or the meta-data
	 * was rejected.
	 */
	private static String adId = "";
	private static String admobId = "";
	private static JalvatiaManager instance = null;
	private String appVersion = "";
	/**
	 * Set true by InfoFetchTask once a non-empty config body arrives; release sets it back to
	 * false.
	 */
	static boolean fetched = false;
	Context context = null;
	/**
	 * Holds 75 until the server config replaces it.
	 */
	int impressInterval = 75;
	int scanFlag = 0;
	private long timeoutMillis = 10000;
	private boolean ready = false;
	FullScreenAdView fullScreenAdView = null;
	CustomRecommendedView recommendedView = null; 
	private ExecutorService executor = Executors.newFixedThreadPool(2);
	AdInfo info;
	private JalvatiaManager(Context ctx){
		if(TextUtils.isEmpty(adId)){
			try {
				// A missing or empty jalvatia_adid lands in the catch below, which resets both ids
				// to empty; the setup after the catch still runs.
				ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				adId = info.metaData.getString("jalvatia_adid");
				admobId = info.metaData.getString("jalvatia_admobid");
				if (TextUtils.isEmpty(adId)) {
					throw new Exception("Illegal Meta Data in AndroidManifest.xml,jalvatia_adid must can not be empty");
				}
			} catch (Exception e) {
				adId = "";
				admobId = "";
			}
			// Below API level 10, context, info and the helpers are never set, so getInfo returns
			// null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
				if(ctx == null){
					throw new IllegalArgumentException("parameter activity must be not null");
				}
				context = ctx;
				try{
					this.appVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),0).versionName;
				}catch(Exception e){
					// Falls back to "1.0.0" when the package version cannot be read.
					this.appVersion = "1.0.0";
					e.printStackTrace();
				}
				info = new AdInfo();
				AdConfig.init(ctx.getApplicationContext(), true);
				AdConfigLoader.load(ctx.getApplicationContext());
				NetworkUtils.init(ctx.getApplicationContext(),adId,appVersion);
				// Removes finished download records whose files no longer exist on storage.
				DownloadController.getInstance(ctx.getApplicationContext()).removeInvalidRecords();
			}
		}
	}
	
	public static JalvatiaManager getInstance(Context ctx){
		if(instance == null){
			instance = new JalvatiaManager(ctx);
		}
		// For example, id "abc" and version "2.1" produce a URL ending in
		// "ad/jalvatia/config?appid=abc&ver=2.1".
		String id = getAdId();
		String ver = getVersion();
		// A fetch is queued on every call until one succeeds, so several calls made before the
		// first reply can queue several fetches.
		if (!fetched) {
			// The config comes from the app's server setting.
			StringBuilder sb = new StringBuilder(com.torberio.font.textconvert.NetworkUtils.getServerUrl(ctx)).append("ad/jalvatia/config?appid=");
			sb.append(id).append("&").append("ver=").append(ver);
			String apiUrl = sb.toString();
			instance.executor.execute(new InfoFetchTask(instance, apiUrl, ctx));
		}
		return instance;
	}
	
	public static String getAdId(){
		return adId;
	}
	
	public static String getVersion() {
		// Returns "" until the first instance has been created.
		return instance != null ? instance.appVersion : "";
	}
	
	public static String getAdmobId() {
		return admobId;
	}
	
	public final void requestInfo(AdRefreshListener callback) {
		requestWithListener(new InfoRequest(), "GET", new InfoResponseListener(this, callback));
	}
	
	public final void requestWithCallback(AdRequest3 request, String method, ResultCallback callback) {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(2);
		}
		// The config is set up here with a false flag, whereas the constructor passes true; this
		// branch runs only when no AdConfig exists yet.
		if (AdConfig.getInstance() == null && context != null) {
			AdConfig.init(context.getApplicationContext(),false);
		}
		executor.execute(new CallbackRequestTask(this, request, method, callback));
	}
	
	public final void requestWithListener(AdRequest3 request,String method,
			AdReturnListener listener){
		if(executor == null){
			executor = Executors.newFixedThreadPool(2);
		}
		if(AdConfig.getInstance() == null && context != null){
			AdConfig.init(context.getApplicationContext(), false);
		}
		executor.execute(new ListenerRequestTask(this,request,method,listener));
	}
	
	public final void release(){
	    if(context != null) {
	        DownloadController dc = DownloadController.getInstance(context);
	        if(dc != null) {
	            dc.unregisterReceiver();
	        }
	        // fetched is cleared only when context was set, so the config is fetched again on the
	        // next getInstance.
	        fetched = false;
	    }
	}
	
	public final boolean isReady(){
		return ready;
	}
	
	/**
	 * True once the server config has been fetched, so the server's timings apply.
	 */
	public final boolean isServerConfigEnabled(){
		return fetched;
	}
	
	public final int getImpressInterval(){
		return impressInterval;
	}
	
	public final AdInfo getInfo(){
		return info;
	}
}
