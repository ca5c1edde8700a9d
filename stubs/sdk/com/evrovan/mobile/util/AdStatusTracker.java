/* Stand-in for the evrovan ad SDK's AdStatusTracker: sends ad reports and resends the ones that failed. */
package com.evrovan.mobile.util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class AdStatusTracker {
	private static final AdStatusTracker instance = new AdStatusTracker();
	private final List<String> pending = new ArrayList<String>();

	private AdStatusTracker() {
	}

	public static AdStatusTracker getInstance() {
		return instance;
	}

	/**
	 * Sends one report on the caller's thread. A report that fails is kept for report().
	 *
	 * @return true when the server took it
	 */
	public boolean send(String url) {
		try {
			ApiResponse response = HttpRequester.get(url);
			InputStream content = response.getContent();
			if (content != null) {
				content.close();
			}
			if (response.getCode() == 200) {
				return true;
			}
		} catch (Exception e) {
			AdLog.error("adsdk", "report failed: " + url);
		}
		synchronized (pending) {
			pending.add(url);
		}
		return false;
	}

	/** Resends the kept reports on a background thread, e.g. once the network is back. */
	public void report() {
		final List<String> urls;
		synchronized (pending) {
			urls = new ArrayList<String>(pending);
			pending.clear();
		}
		if (urls.isEmpty()) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				for (String url : urls) {
					send(url);
				}
			}
		}.start();
	}
}
