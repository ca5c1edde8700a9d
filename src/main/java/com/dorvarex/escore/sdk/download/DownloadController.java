/*
 * Cancels and stops downloads for the TaskController slot in DownloadManager. Stop passes the task
 * id straight to the service. Cancel does two things: it messages the service's handler, then
 * cancels the matching worker in the shared TaskRegistry while holding that map's lock.
 */
package com.dorvarex.escore.sdk.download;

import android.os.Bundle;
import android.os.Message;

import com.dorvarex.escore.core.TaskRegistry;
import com.dorvarex.escore.sdk.service.DownloadService;
import com.dorvarex.escore.sdk.service.DownloadWorker;

/**
 * 下载任务控制器
 */
public final class DownloadController implements TaskController {

	private static DownloadController instance = null;

	/**
	 * Lazily creates the single shared controller on the first call.
	 */
	public static DownloadController getInstance() {
		if (instance == null) {
			instance = new DownloadController();
		}
		return instance;
	}

	/**
	 * 停止下载服务
	 */
	@Override
	public final void stop(DownloadInfo downloadInfo) {
		DownloadService downloadService = DownloadService.getInstance(null);
		// The long task id is narrowed to int for the service.
		downloadService.stop((int) downloadInfo.taskId);

	}

	// 取消下载
	@Override
	public final void cancel(DownloadInfo downloadInfo) {
		DownloadService downloadService = DownloadService.getInstance(null);
		long id = downloadInfo.taskId;
		// 通知下载服务取消该任务
		if (downloadService.handler != null) {
			Message message = Message.obtain();
			// Code 2, with the id under key "mId", asks the service to cancel. It is skipped when
			// the service has no handler.
			message.what = 2;
			Bundle bundle = new Bundle();
			bundle.putLong("mId", id);
			message.setData(bundle);
			downloadService.handler.sendMessage(message);
		}

		// 取消本地任务列表中对应的任务
		String key = String.valueOf(id);
		// The registry is keyed by the id's decimal string, so 42 becomes "42". The lookup and the
		// cancel both happen while the registry's lock is held.
		synchronized (TaskRegistry.tasks) {
			if (TaskRegistry.tasks != null && TaskRegistry.tasks.size() > 0) {
				DownloadWorker task = (DownloadWorker) TaskRegistry.tasks.get(key);
				// A task that finished or was never registered is no longer in the registry.
				if (task != null) {
					task.cancel();
				}
			}
		}
	}
}
