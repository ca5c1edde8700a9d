/* Stand-in for the dorvarex wall SDK's download worker: has DownloadManager download one wall
 * app's APK to download_yjf/, tells the wall each state, then opens the installer; cancel() drops
 * the download. */
package com.dorvarex.escore.sdk.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.dorvarex.escore.core.TaskRegistry;
import com.dorvarex.escore.sdk.download.DownloadInfo;
import com.dorvarex.escore.sdk.download.DownloadManager;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.io.File;

public final class DownloadWorker implements Runnable {
	private final Context context;
	private final WallInfo info;
	private final DownloadService service;
	/** What DownloadManager downloads for this worker. */
	final DownloadInfo download = new DownloadInfo();

	DownloadWorker(Context context, WallInfo info, DownloadService service) {
		this.context = context;
		this.info = info;
		this.service = service;
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), "download_yjf");
		} else {
			dir = new File(context.getFilesDir(), "download_yjf");
		}
		File file = new File(dir, info.packageName + ".apk");
		download.url = info.downloadUrl;
		download.taskId = info.id;
		download.fileName = file.getName();
		download.savePath = file.getPath();
		download.mimeType = "application/vnd.android.package-archive";
		info.downloadInfo = download;
	}

	public void cancel() {
		DownloadManager.getInstance().cancelTask(download);
	}

	/** Follows the manager's task until it ends, copying its progress to the wall app. */
	@Override
	public void run() {
		service.sendState(info.id, 1);
		synchronized (download) {
			while (download.progress < 100 && download.error == null) {
				try {
					download.wait(500);
				} catch (InterruptedException e) {
					cancel();
				}
				info.progress = (int) download.progress;
			}
		}
		// Ends the manager's hold on the task: it runs at most 4 at once.
		DownloadManager.getInstance().cancelTask(download);
		if (download.error != null) {
			TaskRegistry.tasks.remove(String.valueOf(info.id));
			service.sendState(info.id, 0);
			return;
		}
		info.progress = 100;
		service.sendState(info.id, 2);
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(new File(download.savePath)), download.mimeType);
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(install);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
