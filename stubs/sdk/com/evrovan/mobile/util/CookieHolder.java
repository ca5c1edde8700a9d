/* Stand-in for the evrovan ad SDK's CookieHolder: the cookies its requests share. */
package com.evrovan.mobile.util;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * Keeps one cookie store in memory for every ad request of the process.
 */
public final class CookieHolder {
	private static CookieHolder instance = null;
	private CookieStore cookieStore = new BasicCookieStore();

	private CookieHolder() {
	}

	public static synchronized CookieHolder getInstance() {
		if (instance == null) {
			instance = new CookieHolder();
		}
		return instance;
	}

	public synchronized CookieStore getCookieStore() {
		return cookieStore;
	}

	public synchronized void saveCookieStore(CookieStore store) {
		cookieStore = store;
	}
}
