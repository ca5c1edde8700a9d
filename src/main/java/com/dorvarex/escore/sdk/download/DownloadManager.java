/*
 * Keeps up to four active downloads keyed by task id and notifies observers when one is added. On
 * first use, addTask fills the controller slot with the shared DownloadController. cancelTask
 * cancels the task and frees its slot.
 */
package com.dorvarex.escore.sdk.download;

import android.content.Context;
import android.widget.Toast;

import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 下载管理类
 * 
 */
public final class DownloadManager extends Observable {

	private static final DownloadManager instance = new DownloadManager();

	public static DownloadManager getInstance() {
		return instance;
	}

	protected TaskController controller;

	// 存储下载任务列表
	private ConcurrentMap tasks = new ConcurrentHashMap();

	/**
	 * 
	 * @param downloadInfo
	 *            要取消的下载任务信息
	 */
	public final void cancelTask(DownloadInfo downloadInfo) {
		// Keys are the boxed long task id, so a lookup must use the same id that was passed to
		// addTask.
		DownloadTask task = (DownloadTask) tasks.get(downloadInfo.taskId);
		if (task != null) {
			task.cancel(true);
		}
		tasks.remove(downloadInfo.taskId);
	}

	/**  
	 * @param downloadInfo
	 *            下载相关信息
	 * @param context
	 *            上下文
	 * @return 是否添加成功
	 */
	public final boolean addTask(DownloadInfo downloadInfo, Context context) {
		boolean isStartSuccess = false;
		if (controller == null) {
			// 初始化控制器
			instance.controller = DownloadController.getInstance();
		}
		if (downloadInfo != null) {
			setChanged();
		}
		// A fifth add while four are stored is refused with a toast and returns false. Cancelling
		// a task frees a slot.
		if (tasks.size() < 4) {
			tasks.put(downloadInfo.taskId, new DownloadTask(downloadInfo, context));
			isStartSuccess = true;
			notifyObservers(downloadInfo);
		} else {
			Toast.makeText(context, "不好意思，最多同时只能下载4个咯！", Toast.LENGTH_SHORT).show();
		}
		return isStartSuccess;
	}

}
