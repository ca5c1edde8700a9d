/* Stand-in for the dorvarex wall SDK's StatReporter: sends one wall statistic to the wall server
 * at the app's server setting. It blocks, so callers run it off the UI thread. */
package com.dorvarex.escore.sdk.service;

import android.content.Context;

import com.dorvarex.escore.sdk.download.HttpUtil;
import com.dorvarex.escore.sdk.util.CommonUtil;
import com.torberio.font.textconvert.NetworkUtils;

import org.apache.http.client.methods.HttpGet;

import java.io.IOException;

public final class StatReporter {
	private StatReporter() {
	}

	/** param is a query fragment such as "page=1"; a failed report is dropped. */
	public static void report(Context context, int event, int arg1, int arg2, int arg3, String param) {
		String url = NetworkUtils.getServerUrl(context) + "wall/report?event=" + event + "&arg1="
				+ arg1 + "&arg2=" + arg2 + "&arg3=" + arg3 + "&token=" + CommonUtil.getToken(context);
		if (param != null && param.length() > 0) {
			url = url + "&" + param;
		}
		try {
			HttpUtil.download(new HttpGet(url));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
