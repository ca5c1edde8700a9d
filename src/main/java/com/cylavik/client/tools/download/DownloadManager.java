/*
 * Keeps every download record and decides which ones run. addTask either reuses a record whose url
 * or save path matches, or inserts a new one into the store. It then builds a notifier and thread
 * pair and either hands the thread to the service's executor or queues the notifier. Download
 * threads report back through the notifier into onTaskCompleted or onTaskStopped, which free the
 * slot and start the next queued task. Pause, resume and remove move notifiers between the
 * running, waiting and paused collections. setService must be called before the first task starts,
 * because every start calls execute on it.
 */
package com.cylavik.client.tools.download;

import android.content.Context;
import android.util.Log;

import com.cylavik.client.tools.download.db.DownloadDao;
import com.cylavik.client.tools.download.db.DownloadInfo;
import com.cylavik.client.tools.log.DebugLog;
import com.torberio.font.DownloadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Every known record is in tasks. Started ones sit in runningTasks, keyed by record, up to
 * maxConcurrent. Overflow waits in waitingQueue, and paused notifiers sit in pausedList. A task
 * should be in only one of the last three.
 */
public final class DownloadManager {

	/**
	 * Singleton record store; loadTasks prunes invalid records from it before reading the list.
	 */
	private DownloadDao store;

	/**
	 * getTasks hands out this same list, so callers see every add and remove the manager makes.
	 */
	private List tasks;

	/**
	 * Null until setService; addTask, resumeTask and startNextWaiting all call execute on it.
	 */
	private DownloadTaskService service;

	private Map runningTasks;

	/**
	 * FIFO order: startNextWaiting polls the head, so the task queued first starts first.
	 */
	private Queue waitingQueue;

	private List pausedList;

	/**
	 * Package-private so that FontInstallThread can broadcast and load fonts through it.
	 */
	Context context;

	public DownloadManager(Context context) {

		runningTasks = new ConcurrentHashMap();
		waitingQueue = new ConcurrentLinkedQueue();
		pausedList = new LinkedList();
		this.context = context;
		store = DownloadDao.getInstance(context);
		// Runs last so tasks is non-null before any addTask or getTasks call.
		loadTasks();
	}

	public synchronized List getTasks() {
		return tasks;
	}

	/**
	 * Frees the given task's slot and starts the oldest waiting task, if there is one. Download
	 * threads reach it through the notifier, so it holds the lock that addTask and resumeTask hold.
	 */
	private synchronized void startNextWaiting(DownloadInfo task) {
		// Also runs when the task is no longer a key, as after pauseTask, so this call then only
		// refills a slot.
		runningTasks.remove(task);
		DownloadTaskNotifier poll = ((DownloadTaskNotifier) waitingQueue
				.poll());
		// poll returns null on an empty queue; then the slot is only freed.
		if (poll != null) {
			poll.getTask().setRunning(true);
			poll.getTask().setWaiting(false);
			runningTasks.put(poll.getTask(), poll);
			service.execute(poll.getDownloadThread());
		}
	}

	private synchronized void loadTasks() {
		store.removeInvalidRecords();
		tasks = store.getAllDownloads();
	}

	/**
	 * Returns -1 for a blank url or filename, otherwise the id of the matched or newly stored
	 * record. A record already running or waiting starts nothing and only returns its id. With
	 * maxConcurrent 5 and five running, a sixth call queues its task.
	 */
	public final synchronized long addTask(String url, String filename,
			int fontId, String fontName, DownloadCallback downloadListener) {
		if (url == null || url.trim().length() == 0 || filename == null
				|| filename.trim().length() == 0) {
			return -1;
		}

		long id = 0;
		DownloadInfo original_task = null;
		Iterator iterator = tasks.iterator();
		while (true) {
			if (iterator.hasNext()) {
				DownloadInfo task = (DownloadInfo) iterator.next();
				// Either field matching is enough, so a new url saved to an existing path reuses
				// the old record, with the old record's url.
				if (task.getUrl().equals(url)
						|| task.getSavePath().equals(filename)) {
					id = task.getId();
					original_task = task;
					break;
				}
				continue;
			}
			break;

		}

		if (original_task == null) {
			id = store.insertDownload(url, filename, fontId, fontName);
			original_task = new DownloadInfo();
			original_task.setId(id);
			original_task.setUrl(url);
			original_task.setSavePath(filename);
			original_task.setFinished(false);
			original_task.setFontId(fontId);
			original_task.setFontName(fontName);
		}

		// The record object is the map key, so lookup relies on the same DownloadInfo instance or
		// its equality.
		boolean isContains = runningTasks.containsKey(original_task);

		if (!isContains) {
			Iterator iterator2 = waitingQueue.iterator();
			do {
				if (!iterator2.hasNext()) {
					isContains = false;
					break;
				}
				DownloadTaskNotifier task = (DownloadTaskNotifier) iterator2
						.next();
				if (task.getTask().equals(original_task)) {
					isContains = true;
					break;
				}
			} while (true);
		}
		if (!isContains) {
			// A notifier paused in this session is dropped, so that no later resume runs it too.
			Iterator paused = pausedList.iterator();
			while (paused.hasNext()) {
				if (((DownloadTaskNotifier) paused.next()).getTask().equals(original_task)) {
					paused.remove();
				}
			}
			// Each start gets a fresh notifier carrying the caller's listener. setDownloadThread
			// must follow before any pause, resume or cancel, since those call into the thread.
			DownloadTaskNotifier task_notifier = new DownloadTaskNotifier(this,
					context, original_task, downloadListener);
			DownloadThread downloadThread = new DownloadThread(task_notifier);
			task_notifier.setDownloadThread(downloadThread);
			// A started task is flagged running and a queued one waiting, never both.
			if (runningTasks.size() < maxConcurrent) {
				DebugLog.log("download", original_task.getSavePath() + " start");
				original_task.setRunning(true);
				original_task.setWaiting(false);
				runningTasks.put(original_task, task_notifier);
				DebugLog.log("downloadingMapSize", runningTasks.size() + " ");
				service.execute(downloadThread);
			} else {
				DebugLog.log("download", original_task.getSavePath() + " wait");
				original_task.setRunning(false);
				original_task.setWaiting(true);
				waitingQueue.add(task_notifier);
			}
			// A reused record is normally already in the list, so only new records are appended.
			if (!tasks.contains(original_task)) {
				tasks.add(original_task);
			}
			// Sent for both started and queued tasks, so task_started does not mean bytes are
			// flowing.
			task_notifier.notifyStart();

		}
		return id;
	}

	/**
	 * Returns the records not flagged as finished.
	 */
	public final synchronized List getActiveTasks() {
		// A new list is built on each call, so callers may change it without affecting tasks.
		List activeTasks = new ArrayList();
		Iterator iterator = getTasks().iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			DownloadInfo task = (DownloadInfo) iterator.next();
			if (!task.isFinished()) {
				activeTasks.add(task);
			}
		} while (true);
		return activeTasks;
	}

	/**
	 * Only addTask and resumeTask compare against it; startNextWaiting refills each freed slot, so
	 * lowering it does not shrink the set already running.
	 */
	public final void setMaxConcurrent(int concurrent) {
		this.maxConcurrent = concurrent;
	}

	public final void setService(DownloadTaskService service) {
		this.service = service;
	}

	/**
	 * Called from notifyFinished, on the download thread.
	 */
	protected final void onTaskCompleted(DownloadInfo downloadtask) {
		startNextWaiting(downloadtask);
	}

	/**
	 * Finds the first record with this id, deletes it from the list and the store, cancels its
	 * notifier wherever it sits, and deletes both files. Returns false when no record matches.
	 */
	public final synchronized boolean removeTask(long task_id) {
		DebugLog.log("download", "remove_taskId : " + task_id);
		Iterator iterator = tasks.iterator();
		while (iterator.hasNext()) {
			DownloadInfo task = (DownloadInfo) iterator.next();
			if (task.getId() == task_id) {
				DebugLog.log("download", "match_remove");
				iterator.remove();
				store.deleteDownload(task_id);
				DownloadTaskNotifier runtask = (DownloadTaskNotifier) runningTasks
						.get(task);
				if (runtask != null) {
					// Frees the slot and may start a queued task before the cancel broadcast goes
					// out.
					startNextWaiting(task);
					// Clears the thread's running flag, so its read loop stops at the next buffer.
					runtask.notifyCanceled();
				}
				Iterator waiting = waitingQueue.iterator();
				while (waiting.hasNext()) {
					DownloadTaskNotifier waitingTask = (DownloadTaskNotifier) waiting
							.next();
					if (waitingTask.getTask().getId() == task_id) {
						waiting.remove();
						waitingTask.notifyCanceled();
						break;
					}
				}
				Iterator paused = pausedList.iterator();
				while (paused.hasNext()) {
					DownloadTaskNotifier pausetask = (DownloadTaskNotifier) paused
							.next();
					if (pausetask.getTask().getId() == task_id) {
						paused.remove();
						pausetask.notifyCanceled();
					}
				}
				File f = new File(task.getSavePath());
				if (f.exists()) {
					f.delete();
				}
				// The partial ".dat" file is removed too, so a later add starts from zero.
				File ff = new File(task.getSavePath() + ".dat");
				if (ff.exists()) {
					ff.delete();
				}
				return true;
			}
		}
		return false;
	}

	protected final DownloadDao getStore() {
		return store;
	}

	/**
	 * Called from notifyError, so a failed task gives its slot to the next queued one.
	 */
	protected final void onTaskStopped(DownloadInfo task) {
		startNextWaiting(task);
	}

	/**
	 * Searches running tasks first, then the queue; a paused running task frees its slot for the
	 * next queued one. Returns false when neither holds the id.
	 */
	public final synchronized boolean pauseTask(long taskId) {
		Set keys = runningTasks.keySet();
		Iterator iterator = keys.iterator();
		DownloadTaskNotifier task;
		do {
			if (!iterator.hasNext()) {
				break;
			}

			DownloadInfo downloadTask = (DownloadInfo) iterator.next();
			if (downloadTask.getId() != taskId) {
				continue;
			}

			task = (DownloadTaskNotifier) runningTasks.get(downloadTask);
			downloadTask.setRunning(false);
			downloadTask.setWaiting(false);
			// The method returns right after this, so the key-set iterator is not advanced after
			// the map changes.
			runningTasks.remove(downloadTask);
			pausedList.add(task);
			task.notifyPaused();
			startNextWaiting(downloadTask);
			return true;
		} while (true);
		iterator = waitingQueue.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			task = (DownloadTaskNotifier) iterator.next();
			DownloadInfo downloadTask = task.getTask();
			if (downloadTask.getId() == taskId) {
				iterator.remove();
				downloadTask.setRunning(false);
				// Both flags are cleared, so a paused record reads as neither running nor waiting.
				downloadTask.setWaiting(false);
				pausedList.add(task);
				task.notifyPaused();
				return true;
			}
		} while (true);

		return false;
	}

	/**
	 * A notifier paused in this session is reused with its own thread object. The executor calls
	 * run again, which reopens the ".dat" file and continues from its length.
	 */
	public final synchronized boolean resumeTask(long taskId) {
		DownloadTaskNotifier task;
		DownloadInfo downloadTask;

		Iterator iterator = pausedList.iterator();
		do {
			if (iterator.hasNext()) {
				task = (DownloadTaskNotifier) iterator.next();
				downloadTask = task.getTask();
				if (downloadTask.getId() == taskId) {
					iterator.remove();
					if (runningTasks.size() < maxConcurrent) {
						downloadTask.setRunning(true);
						downloadTask.setWaiting(false);
						runningTasks.put(downloadTask, task);
						service.execute(task.getDownloadThread());
					} else {
						downloadTask.setRunning(false);
						downloadTask.setWaiting(true);
						waitingQueue.add(task);
					}
					task.notifyResumed();
					return true;
				}
				continue;
			}

			// not paused in this session: restart it from the stored records
			Iterator iter = getTasks().iterator();
			do {
				if (iter.hasNext()) {
					DownloadInfo down = (DownloadInfo) iter.next();
					// Only records with status 0 are restarted, through addTask with a new
					// FontDownloadListener. The lock is reentrant, so the nested synchronized call
					// does not block.
					if (down.getId() == taskId && down.getStatus() == 0) {
						Log.e("addTask", "addTask");
						addTask(down.getUrl(), down.getSavePath(),
								down.getFontId(), down.getFontName(),
								new FontDownloadListener(this, down));
					}
					continue;
				}
				return false;
			} while (true);
		} while (true);
	}

	/**
	 * Same fallback of 5 that DownloadTaskService uses for its pool size.
	 */
	private int maxConcurrent = 5;
}
