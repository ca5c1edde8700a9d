/*
 * Answers two questions about the network: whether any network is connected, and which server
 * address the app talks to. The address is read from a string resource, so every request built
 * from it targets one host.
 */
package com.torberio.font.textconvert;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torberio.font.R;

/**
 * Network state and the address of the app's content server.
 */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	/** True when a network is connected. */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service the device counts as offline rather than failing.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network at all (null) and a network that is present but not connected both
		// give false.
		return info != null && info.isConnected();
	}

	/** The app's one server address, the string resource server_url. */
	public static String getServerUrl(Context context) {
		return context.getString(R.string.server_url);
	}
}
