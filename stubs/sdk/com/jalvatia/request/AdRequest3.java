/* Stand-in for the jalvatia ad SDK's AdRequest3: the base of its requests, sent to the app's server setting. */
package com.jalvatia.request;

import android.os.Bundle;

import com.jalvatia.monitor.NetworkUtils;
import com.jalvatia.util.AdConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One ad request: a path under the server's "ad/jalvatia/" and its parameters. The url is
 * getBaseUrl() + getParams().
 */
public abstract class AdRequest3 {
	private final String path;
	private final Bundle params = new Bundle();

	protected AdRequest3(String path) {
		this.path = path;
	}

	protected final void putParam(String key, int value) {
		params.putString(key, String.valueOf(value));
	}

	/**
	 * The app's server setting followed by "ad/jalvatia/" and the request's path.
	 */
	public String getBaseUrl() {
		return com.torberio.font.textconvert.NetworkUtils.getServerUrl(AdConfig.getInstance().getContext())
				+ "ad/jalvatia/" + path;
	}

	/**
	 * The query, starting with "?": the request's parameters, the app id and version, a random
	 * value and the signature "bt".
	 */
	public String getParams() {
		Bundle all = new Bundle(params);
		all.putString("appid", NetworkUtils.getAppId());
		all.putString("ver", NetworkUtils.getVersion());
		all.putString("rnd", String.valueOf(System.currentTimeMillis()));
		all.putString("bt", AdConfig.getInstance() != null ? AdConfig.getInstance().sign(all) : "");
		StringBuilder sb = new StringBuilder();
		for (String key : all.keySet()) {
			sb.append(sb.length() == 0 ? "?" : "&").append(key).append("=").append(encode(all.getString(key)));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
