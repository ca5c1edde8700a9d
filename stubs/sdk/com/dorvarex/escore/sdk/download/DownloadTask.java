/* Stand-in for the dorvarex wall SDK's DownloadTask: an AsyncTask, started when DownloadManager
 * adds it, that streams downloadInfo.url to downloadInfo.savePath. */
package com.dorvarex.escore.sdk.download;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Keeps totalSize, downloadedSize and progress (percent) of its DownloadInfo up to date; progress
 * reaches 100 once the file is complete, error is set when it fails or is cancelled (the partial
 * file is deleted). Either way it notifies the threads waiting on the DownloadInfo.
 */
public final class DownloadTask extends AsyncTask {
	private final DownloadInfo info;

	public DownloadTask(DownloadInfo info, Context context) {
		this.info = info;
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	@Override
	protected Object doInBackground(Object... params) {
		File file = new File(info.savePath);
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(new HttpGet(info.url));
				int status = response.getStatusLine().getStatusCode();
				if (status != 200) {
					throw new IOException("HTTP " + status + " for " + info.url);
				}
				HttpEntity entity = response.getEntity();
				info.totalSize = entity.getContentLength();
				file.getParentFile().mkdirs();
				InputStream in = entity.getContent();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						if (isCancelled()) {
							throw new InterruptedIOException("cancelled");
						}
						out.write(buffer, 0, n);
						info.downloadedSize += n;
						if (info.downloadedSize < info.totalSize) {
							info.progress = info.downloadedSize * 100.0 / info.totalSize;
						}
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				client.getConnectionManager().shutdown();
			}
			info.progress = 100;
		} catch (IOException e) {
			info.error = e;
			file.delete();
		}
		finish();
		return null;
	}

	/** Cancelled before it ran. */
	@Override
	protected void onCancelled() {
		if (info.progress < 100 && info.error == null) {
			info.error = new InterruptedIOException("cancelled");
		}
		finish();
	}

	private void finish() {
		synchronized (info) {
			info.notifyAll();
		}
	}
}
