/* Stand-in for the offers SDK's downloader: writes an offer's package to <external>/offers/ on its
 * own thread, then marks the install pending, notes the package as downloaded and opens the
 * installer. */
package com.torberio.font;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class OfferDownloader {

	/** A stable id for the package at url. */
	static long getDownloadId(Context context, String url) {
		return url.hashCode() & 0xffffffffL;
	}

	/**
	 * The file is named after packageName, or after the url's last segment when packageName is
	 * empty. A failed download leaves no file.
	 */
	void download(Context context, OfferItem offer, final String url, final String packageName,
			int downloadId, String title) {
		final Context appContext = context.getApplicationContext();
		String name = packageName;
		if (StringUtils.isEmpty(name)) {
			name = Uri.parse(url).getLastPathSegment();
		} else {
			name = name + ".apk";
		}
		final File file = new File(new File(Environment.getExternalStorageDirectory(), "offers"), name);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					save(url, file);
				} catch (IOException e) {
					e.printStackTrace();
					file.delete();
					return;
				}
				Settings2.installPending = true;
				Settings2.downloaded.add(packageName);
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					appContext.startActivity(install);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}, "offer-download-" + downloadId).start();
	}

	private static void save(String url, File file) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
