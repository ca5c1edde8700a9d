/*
 * Android service that owns the download thread pool and registers itself with the application on
 * every start command. onBind returns null, so the service is only started and never bound.
 * setThreadPoolSize must run before execute, since the executor stays null until then. Stopping
 * the service cancels all of the app's notifications.
 */
package com.cylavik.client.tools.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torberio.font.FontApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTaskService extends Service {

	private ExecutorService executor;

	public final void setThreadPoolSize(int poolSize) {
		// A size of 0 or less falls back to 5, and each call builds a new pool.
		executor = Executors
				.newFixedThreadPool(poolSize > 0 ? poolSize : 5);
	}

	protected final void execute(Thread thread) {
		// The pool calls the thread's run on a worker; the Thread itself is never started.
		executor.execute(thread);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		FontApplication.getInstance().setDownloadService(this);
		return super.onStartCommand(intent, flags, startId);
	}
}
