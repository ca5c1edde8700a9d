/*
 * Runs file downloads on a fixed pool of two threads, shared through a lazily created singleton.
 * enqueue records an address in pending and queued and submits a DownloadJob. The job moves it
 * from queued to running, fetches it through FontRepository.download, and removes it from running
 * and pending when done, so pending gates duplicates for the whole life of a request. The three
 * maps are synchronized, and their getters hand out the live maps.
 */
package com.torberio.font.install;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background downloads of list files (the thumbnails that list rows draw with). The
 * maps are keyed by address and hold the local path: queued waits for a worker, running is being
 * fetched, pending is both. Lists redraw while taskCount, the number of files finished since
 * they last did, is above 0.
 */
public final class FontDownloadManager {

	private static final String TAG = "FontDownloadManager";

	/**
	 * Raised by one, under the class lock, each time a job actually writes a file; a job that
	 * finds the file already present, or fails, leaves it unchanged.
	 */
	public static int taskCount = 0;

	private static FontDownloadManager instance;

	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Map<String, String> queued = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private final Map<String, String> running = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private final Map<String, String> pending = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	private FontDownloadManager() {
	}

	public static synchronized FontDownloadManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new FontDownloadManager();
		}
		return instance;
	}

	/**
	 * Downloads url to localPath in the background. An address already waiting or being fetched
	 * is dropped, since list rows ask again on every draw.
	 */
	public synchronized void enqueue(String url, String localPath) {
		// The check and the two puts run under the instance lock, so two threads asking for the
		// same address submit only one job.
		if (url == null || localPath == null || pending.containsKey(url)) {
			return;
		}
		pending.put(url, localPath);
		queued.put(url, localPath);
		executor.execute(new DownloadJob(url, localPath));
	}

	public Map<String, String> getRunning() {
		return running;
	}

	public Map<String, String> getPending() {
		return pending;
	}

	public Map<String, String> getQueued() {
		return queued;
	}

	/** Stops the downloads; the next getInstance starts afresh. */
	public void shutdown() {
		synchronized (FontDownloadManager.class) {
			if (instance == this) {
				instance = null;
			}
		}
		// shutdownNow interrupts running jobs and drops those still waiting; the maps are then
		// emptied so that nothing still holding this manager sees addresses as pending.
		executor.shutdownNow();
		queued.clear();
		running.clear();
		pending.clear();
	}

	private final class DownloadJob implements Runnable {
		private final String url;
		private final String localPath;

		DownloadJob(String url, String localPath) {
			this.url = url;
			this.localPath = localPath;
		}

		@Override
		public void run() {
			queued.remove(url);
			running.put(url, localPath);
			try {
				File file = new File(localPath);
				if (!file.exists()) {
					FontRepository.download(url, file);
					synchronized (FontDownloadManager.class) {
						taskCount++;
					}
				}
			} catch (IOException e) {
				Log.w(TAG, url, e);
			} finally {
				running.remove(url);
				pending.remove(url);
			}
		}
	}
}
