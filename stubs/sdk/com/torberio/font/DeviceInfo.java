/* Stand-in for the offers SDK's DeviceInfo: the offers server addresses, all taken from the app's
 * server setting (R.string.server_url). */
package com.torberio.font;

import android.net.Uri;

import com.torberio.font.textconvert.NetworkUtils;

public final class DeviceInfo {
	private DeviceInfo() {
	}

	/** The app's server setting, e.g. "http://127.0.0.1:8765/". */
	static String getServerUrl() {
		return NetworkUtils.getServerUrl(FontApplication.getInstance());
	}

	/** Where SaveRecordTask posts the installs not yet reported, relative to getServerUrl(). */
	static String getRecordPath() {
		return "offers/record";
	}

	/** host:port of the server setting, e.g. "127.0.0.1:8765". */
	static String getHost() {
		return Uri.parse(getServerUrl()).getEncodedAuthority();
	}

	/** There is one offers server, so the backup host is the same. */
	static String getBackupHost() {
		return getHost();
	}
}
