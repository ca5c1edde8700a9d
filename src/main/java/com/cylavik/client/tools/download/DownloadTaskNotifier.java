/*
 * Relays one task's events between its DownloadThread and the rest of the app. Each event
 * broadcasts an intent keyed by task_id, updates the shared DownloadInfo and the store, and may
 * call the DownloadCallback. Finish and error also call back into the manager so the slot is
 * freed. Pause, resume and cancel only flip the thread's running flag, so setDownloadThread must
 * be called first. notifyProgress runs on the Timer thread, while the other events run on the
 * download thread or the manager's caller.
 */
package com.cylavik.client.tools.download;

import android.content.Context;
import android.content.Intent;

import com.cylavik.client.tools.download.db.DownloadInfo;
import com.cylavik.client.tools.log.DebugLog;
import com.torberio.font.DownloadCallback;

public final class DownloadTaskNotifier {
	private DownloadManager manager;

	private Context context;

	private DownloadInfo task;
	private DownloadThread downloadThread;

	public DownloadTaskNotifier(DownloadManager manager, Context context,
			DownloadInfo task, DownloadCallback listener) {
		this.manager = manager;
		this.context = context;
		this.task = task;
		this.listener = listener;
	}

	public final void notifyStart() {
		Intent intent = new Intent("task_started");
		intent.putExtra("task_id", task.getId());
		context.sendBroadcast(intent);
		DebugLog.log("notifyDownloadStart", task.getId() + "");
	}

	/**
	 * The total goes into the record and the store, so a later run of the thread skips the length
	 * request.
	 */
	public final void notifyContentLength(long contentLength) {
		task.setTotalSize(contentLength);
		manager.getStore().updateTotalSize(task.getId(), contentLength);
		DebugLog.log("notifyUpdateContentLength", task.getId() + " "
				+ contentLength);
	}

	public final void notifyProgress(long downloadSize, long totalSize) {
		Intent intent = new Intent("task_updated");
		intent.putExtra("task_id", task.getId());
		intent.putExtra("task_download_size", downloadSize);
		intent.putExtra("task_total_size", totalSize);
		context.sendBroadcast(intent);
		task.setDownloadedSize(downloadSize);
		// Progress is stored with status 0; only notifyFinished writes 1, and resumeTask restarts
		// only status-0 records.
		manager.getStore().updateProgress(task.getId(), downloadSize, 0);
		DebugLog.log("notifyProgressChanged", downloadSize + " " + task.getId());
		// Called every progress tick, so the listener must be non-null; FontDownloadListener
		// ignores these calls.
		listener.onProgress(downloadSize, totalSize);
	}

	public final void setDownloadThread(DownloadThread thread) {
		this.downloadThread = thread;
	}

	public final void notifyError(String mes) {
		Intent intent = new Intent("task_error");
		intent.putExtra("task_id", task.getId());
		intent.putExtra("task_error_mes", mes);
		context.sendBroadcast(intent);
		task.setRunning(false);
		task.setWaiting(false);
		// An error leaves the record unfinished, so it stays in getActiveTasks and can be resumed
		// later.
		task.setFinished(false);
		// Frees this task's slot and starts the next queued one.
		manager.onTaskStopped(task);
		DebugLog.log("notify_error", mes);
		listener.onFailed(mes);
	}

	/**
	 * Does not call the manager, because removeTask has already taken the task out of every
	 * collection.
	 */
	public final void notifyCanceled() {
		downloadThread.setRunning(false);
		Intent intent = new Intent("task_removed");
		intent.putExtra("task_id", task.getId());
		context.sendBroadcast(intent);
		DebugLog.log("notifyDownloadCanceled", task.getId() + "");
	}

	public final void notifyPaused() {
		downloadThread.setRunning(false);
		Intent intent = new Intent("task_paused");
		intent.putExtra("task_id", task.getId());
		context.sendBroadcast(intent);
		DebugLog.log("notifyDownloadPause", task.getId() + "");
	}

	public final void notifyResumed() {
		downloadThread.setRunning(true);
		Intent intent = new Intent("task_resumed");
		intent.putExtra("task_id", task.getId());
		context.sendBroadcast(intent);
		DebugLog.log("notifyDownloadResume", task.getId() + "");
	}

	/**
	 * Status 1 marks the record complete. setFinished(true) is the flag getActiveTasks filters
	 * on, so finished tasks leave that list.
	 */
	public final void notifyFinished() {
		Intent intent = new Intent("task_finished");
		intent.putExtra("task_id", task.getId());
		intent.putExtra("font_id", task.getFontId());
		intent.putExtra("font_name", task.getFontName());

		// Sent as an ordered broadcast with no receiver permission.
		context.sendOrderedBroadcast(intent, null);
		manager.getStore().updateProgress(task.getId(),
				task.getTotalSize(), 1);
		task.setDownloadedSize(task.getTotalSize());
		task.setRunning(false);
		task.setWaiting(false);
		task.setFinished(true);
		// Runs after the flags are set, so the next queued task starts only once this record reads
		// as finished.
		manager.onTaskCompleted(task);
		DebugLog.log("notifyDownloadFinish", task.getId() + "");
		listener.onFinish();
	}

	/**
	 * Package-private; every progress, failure and finish event calls it.
	 */
	DownloadCallback listener;

	public final DownloadInfo getTask() {
		return task;
	}

	public final DownloadThread getDownloadThread() {
		return downloadThread;
	}
}
