/* Stand-in for the jalvatia ad SDK's AdConfig: holds the app context and signs request parameters. */
package com.jalvatia.util;

import android.content.Context;
import android.os.Bundle;

import com.jalvatia.monitor.NetworkUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Set;
import java.util.TreeSet;

public final class AdConfig {
	private static AdConfig instance = null;
	private final Context context;

	private AdConfig(Context context) {
		this.context = context;
	}

	/**
	 * Creates the config for the app context. With replace false an existing config is kept.
	 */
	public static synchronized void init(Context context, boolean replace) {
		if (instance == null || replace) {
			instance = new AdConfig(context.getApplicationContext());
		}
	}

	/** Null until init has run. */
	public static AdConfig getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * MD5 (hex) of the parameters as sorted key=value pairs, "bt" left out, followed by the app id.
	 */
	public String sign(Bundle params) {
		Set<String> keys = new TreeSet<String>(params.keySet());
		keys.remove("bt");
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			sb.append(key).append('=').append(params.getString(key)).append('&');
		}
		sb.append(NetworkUtils.getAppId());
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}
}
