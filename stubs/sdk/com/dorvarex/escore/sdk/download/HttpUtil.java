/* Stand-in for the dorvarex wall SDK's HttpUtil: runs one GET with HttpClient and returns the
 * body. */
package com.dorvarex.escore.sdk.download;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public final class HttpUtil {
	private HttpUtil() {
	}

	/** Throws IOException on a transport error or a status other than 200. */
	public static byte[] download(HttpGet request) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			if (status != 200) {
				throw new IOException("HTTP " + status + " for " + request.getURI());
			}
			return EntityUtils.toByteArray(response.getEntity());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
