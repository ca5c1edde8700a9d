/* Stand-in for the dorvarex wall SDK's download worker: writes one wall app's APK to
 * download_yjf/ and opens the installer; cancel() drops the download. */
package com.dorvarex.escore.sdk.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.dorvarex.escore.core.TaskRegistry;
import com.dorvarex.escore.sdk.download.DownloadInfo;
import com.dorvarex.escore.sdk.download.HttpUtil;
import com.dorvarex.escore.sdk.widget.WallInfo;

import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DownloadWorker implements Runnable {
	private final Context context;
	private final WallInfo info;
	private final DownloadService service;
	private volatile boolean cancelled;

	DownloadWorker(Context context, WallInfo info, DownloadService service) {
		this.context = context;
		this.info = info;
		this.service = service;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), "download_yjf");
		} else {
			dir = new File(context.getFilesDir(), "download_yjf");
		}
		File file = new File(dir, info.packageName + ".apk");
		DownloadInfo download = new DownloadInfo();
		download.url = info.downloadUrl;
		download.taskId = info.id;
		download.fileName = file.getName();
		download.savePath = file.getPath();
		download.mimeType = "application/vnd.android.package-archive";
		info.downloadInfo = download;
		service.sendState(info.id, 1);
		try {
			byte[] data = HttpUtil.download(new HttpGet(info.downloadUrl));
			download.totalSize = data.length;
			if (cancelled) {
				throw new IOException("cancelled");
			}
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			download.downloadedSize = data.length;
			download.progress = 100;
			info.progress = 100;
		} catch (IOException e) {
			download.error = e;
			file.delete();
			TaskRegistry.tasks.remove(String.valueOf(info.id));
			service.sendState(info.id, 0);
			return;
		}
		service.sendState(info.id, 2);
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(file), download.mimeType);
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(install);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
