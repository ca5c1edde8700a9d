/* Stand-in for the jalvatia ad SDK's DownloadController: downloads the .apk an ad links to. */
package com.jalvatia.monitor;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

/**
 * Hands each .apk link to the system DownloadManager and offers the finished file for install.
 * The ids of running downloads are kept in preferences.
 */
public final class DownloadController {
	private static DownloadController instance = null;
	private final Context context;
	private final SharedPreferences records;
	private final DownloadManager manager;
	private BroadcastReceiver receiver = null;

	private DownloadController(Context context) {
		this.context = context.getApplicationContext();
		records = this.context.getSharedPreferences("jalvatia_downloads", Context.MODE_PRIVATE);
		manager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	public static synchronized DownloadController getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadController(context);
		}
		return instance;
	}

	/**
	 * Starts the download of url into the app's download folder. adType tells which view it came
	 * from (1 event, 2 full screen, 3 recommend).
	 */
	public void handleDownloadRequest(Context ctx, String url, int adType) {
		String name = Uri.parse(url).getLastPathSegment();
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		long id = manager.enqueue(request);
		records.edit().putInt(String.valueOf(id), adType).commit();
		registerReceiver();
	}

	/** Drops the records of downloads the system no longer has or that failed. */
	public void removeInvalidRecords() {
		SharedPreferences.Editor editor = records.edit();
		for (String key : records.getAll().keySet()) {
			int status = getStatus(Long.parseLong(key));
			if (status == -1 || status == DownloadManager.STATUS_FAILED) {
				editor.remove(key);
			}
		}
		editor.commit();
	}

	/** Stops listening for finished downloads. */
	public void unregisterReceiver() {
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
			receiver = null;
		}
	}

	private void registerReceiver() {
		if (receiver != null) {
			return;
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (!records.contains(String.valueOf(id))) {
					return;
				}
				records.edit().remove(String.valueOf(id)).commit();
				Uri file = manager.getUriForDownloadedFile(id);
				if (file != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(file, "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					try {
						context.startActivity(install);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/** The download's status, or -1 when the system has no such download. */
	private int getStatus(long id) {
		Cursor c = manager.query(new DownloadManager.Query().setFilterById(id));
		if (c == null) {
			return -1;
		}
		try {
			return c.moveToFirst() ? c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;
		} finally {
			c.close();
		}
	}
}
