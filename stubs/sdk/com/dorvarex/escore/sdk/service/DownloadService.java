/* Stand-in for the dorvarex wall SDK's DownloadService: starts a download per wall app (run by
 * DownloadManager, followed by a DownloadWorker), opens an installed app instead, and tells the
 * wall's handler each state change (what = the new state, "mId" = the item id). */
package com.dorvarex.escore.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorvarex.escore.core.TaskRegistry;
import com.dorvarex.escore.sdk.download.DownloadManager;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.List;

public final class DownloadService {
	private static DownloadService instance;

	public Handler handler;

	private DownloadService() {
	}

	/** A null handler keeps the one already set. */
	public static synchronized DownloadService getInstance(Handler handler) {
		if (instance == null) {
			instance = new DownloadService();
		}
		if (handler != null) {
			instance.handler = handler;
		}
		return instance;
	}

	public void start(Context context, WallInfo info) {
		if (info.state == 3) {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(info.packageName);
			if (launch != null) {
				context.startActivity(launch);
			}
			return;
		}
		String key = String.valueOf(info.id);
		synchronized (TaskRegistry.tasks) {
			// A running or finished download keeps its entry until the list resets it.
			if (TaskRegistry.tasks.containsKey(key)) {
				return;
			}
			DownloadWorker worker = new DownloadWorker(context.getApplicationContext(), info, this);
			// The manager starts the download, or refuses it (with a toast) while 4 are running.
			if (!DownloadManager.getInstance().addTask(worker.download, context)) {
				return;
			}
			TaskRegistry.tasks.put(key, worker);
			new Thread(worker).start();
		}
	}

	public void stop(int id) {
		DownloadWorker worker = (DownloadWorker) TaskRegistry.tasks.get(String.valueOf(id));
		if (worker != null) {
			worker.cancel();
		}
	}

	public static WallInfo findWallInfo(int id, List wallInfos) {
		if (wallInfos != null) {
			for (Object item : wallInfos) {
				if (((WallInfo) item).id == id) {
					return (WallInfo) item;
				}
			}
		}
		return null;
	}

	void sendState(long id, int state) {
		if (handler != null) {
			Message message = Message.obtain();
			message.what = state;
			Bundle bundle = new Bundle();
			bundle.putLong("mId", id);
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
}
