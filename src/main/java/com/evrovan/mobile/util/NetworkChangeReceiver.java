/*
 * Broadcast receiver for Wi-Fi and connectivity changes. Whenever a network becomes connected or
 * starts connecting, it asks AdStatusTracker to report and sends message 18 to the handler given
 * at construction. The static isNetworkConnected check is separate and works without registering a
 * receiver.
 */
package com.evrovan.mobile.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

public final class NetworkChangeReceiver extends BroadcastReceiver {
	private Handler handler;
	
	public NetworkChangeReceiver(Handler handler) {
		this.handler = handler;
	}
	
	// 判断当前网络链接状态
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity manager or network list counts as not connected; any one network
		// in CONNECTED state is enough to return true.
		if (cm == null) {
			AdLog.info("adsdk","couldn't get connectivity manager");
		} else {
			NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
			if (networkInfo != null) {
				for (NetworkInfo info : networkInfo) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Wi-Fi state changes are only logged; nothing is sent to the handler.
		if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			AdLog.verbose("adsdk","Setting wifistate:"
							+ ((WifiManager) context
									.getSystemService(Context.WIFI_SERVICE))
									.getWifiState());
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			NetworkInfo info = intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			AdLog.verbose("adsdk",
					"Setting isConnected:" + info.isConnected());

			if (info.isConnectedOrConnecting()) {
				if (AdStatusTracker.getInstance() != null)
					AdStatusTracker.getInstance().report();
				
				Message msg = new Message();
				msg.what = 18;
				handler.sendMessage(msg);
			}
		} else {
			AdLog.verbose("adsdk","action:" + action);
		}
	}
}
