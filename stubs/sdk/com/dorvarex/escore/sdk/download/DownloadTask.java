/* Stand-in for the dorvarex wall SDK's DownloadTask: an AsyncTask, started when DownloadManager
 * adds it, that writes downloadInfo.url to downloadInfo.savePath. */
package com.dorvarex.escore.sdk.download;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DownloadTask extends AsyncTask {
	private final DownloadInfo info;

	public DownloadTask(DownloadInfo info, Context context) {
		this.info = info;
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			byte[] data = HttpUtil.download(new HttpGet(info.url));
			info.totalSize = data.length;
			if (isCancelled()) {
				return null;
			}
			File file = new File(info.savePath);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			info.downloadedSize = data.length;
			info.progress = 100;
		} catch (IOException e) {
			info.error = e;
		}
		return null;
	}
}
