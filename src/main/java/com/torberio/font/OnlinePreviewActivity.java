/*
 * Shows one online font passed in the launching intent as "font", lets the user download it, and
 * follows that download through the application's shared download manager and download map, keyed
 * by downloadId. onCreate finds any existing task for the font, fetches the thumbnail when no
 * local copy exists, restores progress and the Pause/Resume state, and registers a receiver for
 * thumbnail and download broadcasts. requestDownload checks network, storage and the daily
 * download count before startDownload queues the task. Success ends in finishDownload; failure
 * goes to onDownloadFailed, which retries once from the backup URL before posting a failure
 * notification.
 */
package com.torberio.font;


import com.umeng.analytics.MobclickAgent;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cylavik.client.tools.download.db.DownloadInfo;
import com.torberio.font.adapter.FontPreviewAdapter;
import com.torberio.font.model.FileType;
import com.torberio.font.model.FontInfo;
import com.torberio.font.model.FontItem;
import com.torberio.font.fragments.SettingsFragment;
import com.torberio.font.install.AdUtil;
import com.torberio.font.install.FontDownloadManager;
import com.torberio.font.install.FontRepository;
import com.torberio.font.textconvert.FileNameUtil;
import com.torberio.font.textconvert.FontPaths;
import com.torberio.font.textconvert.NetworkUtils;
import com.torberio.font.textconvert.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.HttpHandler;

/**
 * 可查看下载的字体
 * 
 */
public class OnlinePreviewActivity extends SherlockFragmentActivity {

	private ListView fontList;
	private Button cancelButton;
	public OnlinePreviewActivity self;
	ProgressBar thumbnailLoading;
	FontPreviewAdapter previewAdapter;
	Button previewButton;
	RelativeLayout progressLayout;
	ProgressBar downloadProgress;
	Button pauseButton;
	Button resumeButton;
	FontInfo font;
	/**
	 * These three are filled by finishDownload and together give the downloaded file's path,
	 * FONT_DIR plus the name derived from the download URL plus ".apk".
	 */
	String pathPrefix = "";
	String fileName = "";
	String filePath = "";

	/**
	 * The first three are source values and the last two are map keys for analytics events.
	 */
	String googleCodeSource = "google-code";
	String ourServerSource = "our-server";
	String otherMarketSource = "other-market";
	String sourceKey = "source";
	String reasonKey = "reason";
	SharedPreferences downloadPrefs;

	/**
	 * Id of this font's task in the download manager and its key in the download map; it stays 0
	 * until onCreate finds a task or startDownload or a retry creates one.
	 */
	long downloadId = 0;
	private int progress = 0;
	private FontItem thumbnailItem;
	private HttpHandler thumbnailRequest;
	/**
	 * Runs ThumbnailCheckTask once, 5000 ms after a thumbnail fetch starts.
	 */
	private Timer timer = new Timer();

	int currentId = 0;
	/**
	 * Assigned only in onResume, so onPause depends on onResume having run first.
	 */
	SharedPreferences statusPrefs;
	
	/**
	 * Produces eight-digit day strings, so comparing two formatted values tells whether two times
	 * fall on the same day.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Daily download allowance. requestDownload raises it by 3 on a same-day ad count of 1 and
	 * sets it back to 3 after showing the limit dialog.
	 */
	int adLimit = 3;
	/**
	 * Both keys are read from the "downloadSp" preferences.
	 */
	String adsCountKey = "dlAdsCountKey";
	String adsTimeKey = "dlAdsTimeKey";
	private String thumbnailPath;
	int adsCount;
	String adsDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		self = this;
		downloadPrefs = getSharedPreferences("downloadSp", Context.MODE_PRIVATE);
		adsCount = downloadPrefs.getInt(adsCountKey, 0);
		
		// The font must be present; later code dereferences it without a null check.
		font = (FontInfo) this.getIntent().getSerializableExtra("font");

		//下载管理中查看该字体是否有下载
		List<DownloadInfo> downList = FontApplication.getInstance().getDownloadManager().getTasks();
		// If several tasks match the font id, the last one in the list sets downloadId.
		for (DownloadInfo downloadInfo : downList) {
			if (downloadInfo.getFontId() == font.getFontId()) {
				downloadId = downloadInfo.getId();
			}
		}

		thumbnailLoading = (ProgressBar) this.findViewById(R.id.loadingProView);
		downloadProgress = (ProgressBar) this.findViewById(R.id.downloadProgress);
		progressLayout = (RelativeLayout)findViewById(R.id.progress_layout);

		cancelButton = (Button) this.findViewById(R.id.cancelButton);
		pauseButton = (Button) findViewById(R.id.pauseButton);
		resumeButton = (Button) findViewById(R.id.resumeButton);

		downloadProgress.setVisibility(View.GONE);
		progressLayout.setVisibility(View.INVISIBLE);
		fontList = (ListView) this.findViewById(R.id.preview_list);

		previewButton = (Button) this.findViewById(R.id.previewButton);

		previewButton.setOnClickListener(new PreviewActionListener(this));
		cancelButton.setOnClickListener(new CancelDownloadListener(this));
		pauseButton.setOnClickListener(new PauseDownloadListener(this));
		resumeButton.setOnClickListener(new ResumeDownloadListener(this));

		//添加侧滑菜单栏
		SettingsFragment settings = new SettingsFragment();
		getSupportFragmentManager().beginTransaction().add(settings, "menu").commit();
		//加载Thumbnail
		thumbnailPath = font.getThumbnailLocalPath();
		File thumbnailFile = new File(thumbnailPath);
		Log.e("thumbnail---->path", thumbnailPath);
		previewAdapter = new FontPreviewAdapter(this, font);
		// The thumbnail is fetched only when the file is missing, the network is up and storage is
		// available; otherwise the spinner is hidden.
		if (!thumbnailFile.exists() && NetworkUtils.isNetworkAvailable(this) && StorageUtil.isStorageAvailable()) {
			FontDownloadManager downloadManager = FontDownloadManager.getInstance(getApplicationContext());
			Map currentDownloads = downloadManager.getRunning();
			downloadManager.getPending();
			Map queuedDownloads = downloadManager.getQueued();
			// If the thumbnail URL is already among the running or queued keys, no second fetch
			// starts and the spinner is left as it is.
			if (!currentDownloads.containsKey(font.getThumbnailUrl()) && !queuedDownloads.containsKey(font.getThumbnailUrl())) {
				thumbnailLoading.setVisibility(View.VISIBLE);
				thumbnailItem = new FontItem();
				thumbnailItem.setType(FileType.Thumbnail);
				thumbnailItem.setFont(font);
				// The fetch writes to a temporary path made by replacing each occurrence of "dat"
				// in the local thumbnail path with "tmp".
				thumbnailItem.setUrl(thumbnailPath.replaceAll("dat", "tmp"));
				timer.schedule(new ThumbnailCheckTask(this), 5000);
				FinalHttp fb = new FinalHttp();
				thumbnailRequest = fb.download(font.getThumbnailUrl(), thumbnailPath.replaceAll("dat", "tmp"), new ThumbnailLoadCallback(this));
			}
		} else {
			thumbnailLoading.setVisibility(View.GONE);
		}
		fontList.setAdapter(previewAdapter);

		//如果正在下载，显示下载进度
		for (DownloadInfo downloadInfo : (List<DownloadInfo>) FontApplication.getInstance().getDownloadManager().getTasks()) {
			if (downloadInfo.getId() == downloadId) {
				// For example, 512 of 2048 bytes gives 0.25, then 25.0, so the bar shows 25.
				double percent = downloadInfo.getDownloadedSize() * 1.0 / downloadInfo.getTotalSize();
				double progressD = percent * 100;
				progress = (int) progressD;
				downloadProgress.setProgress(progress);
				downloadProgress.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.VISIBLE);
				previewButton.setVisibility(View.INVISIBLE);

				// A running or waiting task shows Pause; any other task shows Resume.
				if (downloadInfo.isRunning() || downloadInfo.isWaiting()) {
					resumeButton.setVisibility(View.INVISIBLE);
					pauseButton.setVisibility(View.VISIBLE);
				} else {
					resumeButton.setVisibility(View.VISIBLE);
					pauseButton.setVisibility(View.INVISIBLE);
				}
			}
		}
		IntentFilter receiverFilter = new IntentFilter();
		// Priority 100 sets this receiver's place among receivers of ordered broadcasts for these
		// actions.
		receiverFilter.setPriority(100);
		receiverFilter.addAction("loadThumbnailFinish");
		receiverFilter.addAction("loadThumbnailFailed");
		receiverFilter.addAction("downloadFontFinish");
		receiverFilter.addAction("downloadFontSuccess");
		receiverFilter.addAction("downloadFontFailed");
		receiverFilter.addAction("task_updated");
		receiverFilter.addAction("task_started");
		// Kept in a field so onDestroy can unregister the same instance.
		eventReceiver = new PreviewEventReceiver(this);
		registerReceiver(eventReceiver, receiverFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!FontApplication.getInstance().isGoogleMarket()) {
			try {
				// Releasing the ad manager applies only off the Google market channel; any
				// exception is logged and destruction continues.
				AdManager2.getInstance(this).release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		unregisterReceiver(eventReceiver);
	}

	Handler handler = new OnlinePreviewHandler(this);

	private PreviewEventReceiver eventReceiver;

	@Override
	protected void onNewIntent(Intent intent) {
		// Only the stored intent is replaced; font is not reread, so the screen keeps showing the
		// font it was created with.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Global flags tell other code that no preview is in front: 1 means paused and -1 means no
		// font id.
		FontApplication.previewPaused = 1;
		FontApplication.previewFontId = -1;
		MobclickAgent.onPause(this);
		currentId = font.getFontId();
		// The per-font "status<id>" flag is false while this screen is paused and set back to true
		// in onResume.
		statusPrefs.edit().putBoolean("status" + currentId, false).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the font equals an entry in the system font list, the local preview opens at that
		// index and this activity finishes; the rest of onResume still runs this time.
		if (FontApplication.getInstance().getSystemFonts() != null && FontApplication.getInstance().getSystemFonts().indexOf(font) >= 0) {
			//如果有同名的系统字体直接跳转
			Intent intent = new Intent(this, LocalFontPreviewActivity.class);
			intent.putExtra("pos", FontApplication.getInstance().getSystemFonts().indexOf(font));
			startActivity(intent);
			finish();
		}
		FontApplication.previewPaused = 0;
		FontApplication.previewFontId = this.font.getFontId();
		statusPrefs = getSharedPreferences("downloadstatus", Context.MODE_PRIVATE);
		currentId = font.getFontId();
		statusPrefs.edit().putBoolean("status" + currentId, true).commit();
		MobclickAgent.onResume(this);
		try {
			// The font pool is set only when the channel is neither the Google market nor
			// restricted.
			if (!FontApplication.getInstance().isGoogleMarket() && !FontApplication.getInstance().isRestricted())
				FontApplication.getInstance().setFontPool(AdUtil.initAnalytics(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 开始下载响应事件
	 */
	final void startDownload() {
		// Queues the font file for download to FONT_DIR plus the name derived from the URL plus
		// ".apk", then switches the buttons to download controls.
		Toast.makeText(this, getString(R.string.downloading), Toast.LENGTH_LONG).show();
		FontItem item = new FontItem();
		String path = FontPaths.FONT_DIR;
		String localPath = FileNameUtil.toFileName(font.getDownloadUrl());

		String url = path + localPath + ".apk";
		item.setName(font.getFontName());
		item.setType(FileType.Font);
		item.setFont(font);
		item.setLocalPath(FileNameUtil.toFileName(font.getDownloadUrl()));
		item.setUrl(url);
		DownloadCallback callback = createDownloadCallback();
		// addTask returns the new task id, which replaces downloadId and becomes the key for the
		// item in the download map.
		downloadId = FontApplication.getInstance().resetDownloadManager().addTask(font.getDownloadUrl(), url, font.getFontId(), font.getFontName(), callback);
		FontApplication.getInstance().getDownloadMap().put(downloadId, item);
		MobclickAgent.onEvent(this, "download_font", font.getFontName());
		previewButton.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		// Pause or Resume is shown by the same state rule used in onCreate.
		List<DownloadInfo> infos = FontApplication.getInstance().getDownloadManager().getTasks();
		for (DownloadInfo info : infos) {
			if (info.getId() == downloadId) {
				if (info.isRunning() || info.isWaiting()) {
					resumeButton.setVisibility(View.INVISIBLE);
					pauseButton.setVisibility(View.VISIBLE);
				} else {
					resumeButton.setVisibility(View.VISIBLE);
					pauseButton.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * 下载完成后更新回调
	 */
	private DownloadCallback createDownloadCallback() {
		return new OnlineDownloadCallback(this);
	}

	/**
	 * 检查网络、存储卡和当天的下载次数，超过限制时弹出提示，否则开始下载
	 */
	final void requestDownload() {
		// Stays false unless a count or channel check below allows the download.
		boolean withinLimit = false;
		if (NetworkUtils.isNetworkAvailable(this) && StorageUtil.isStorageAvailable()) {
			// 正在下载的字体任务数
			int runningFontTasks = 0;
			// Only font items are counted as active tasks; thumbnail items in the same map are
			// skipped.
			for (Object value : FontApplication.getInstance().getDownloadMap().values()) {
				if (((FontItem) value).getType() == FileType.Font) {
					runningFontTasks++;
				}
			}
			adsCount = downloadPrefs.getInt(adsCountKey, 0);
			// With a stored count of 2 or more, the download is allowed without counting.
			if (adsCount >= 2) {
				withinLimit = true;
			} else if (adsCount == 1) {
				adsDate = downloadPrefs.getString(adsTimeKey, "");
				String today = dateFormat.format(new Date());
				if (today.equals(adsDate)) {
					adLimit += 3;
				}
				int todayCount = 0;
				try {
					Iterator iterator = FontApplication.getInstance().getSystemFonts().iterator();
					todayCount = 0;
					while (iterator.hasNext()) {
						FontInfo info = (FontInfo) iterator.next();
						// Fonts with no download date or with id -1 are not counted.
						if (info.getDownloadDate() != 0L && dateFormat.format(Long.valueOf(info.getDownloadDate())).equals(today)
								&& info.getFontId() != -1) {
							todayCount++;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (todayCount + runningFontTasks < adLimit) {
					withinLimit = true;
				}
			} else if (adsCount == 0) {
				try {
					String today = dateFormat.format(new Date());
					Iterator iterator = FontApplication.getInstance().getSystemFonts().iterator();
					int todayCount = 0;
					while (iterator.hasNext()) {
						FontInfo info = (FontInfo) iterator.next();
						if (today.equals(dateFormat.format(Long.valueOf(info.getDownloadDate()))) && info.getFontId() != -1) {
							todayCount++;
						}
					}
					if (todayCount + runningFontTasks < adLimit) {
						withinLimit = true;
					}
				} catch (Exception e) {
					// An exception while counting closes the activity, but the rest of this method
					// still runs with withinLimit false.
					finish();
				}
			}
			// Stores the count-based result before the channel check below may change withinLimit.
			FontApplication.getInstance().setExtraFlag(withinLimit);
			try {
				// Any channel other than "google market" keeps the count-based result
				// (isDownloadLimited reads that flag); that channel is always allowed.
				// NameNotFoundException leaves the count-based result.
				if (!getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData
						.getString("UMENG_CHANNEL").equals("google market")) {
					if (!FontApplication.isDownloadLimited()) {
						withinLimit = true;
					}
				} else {
					withinLimit = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// 字体87不受下载次数限制
			if (font.getFontId() != 87 && !withinLimit) {
				String title = getString(R.string.download_limit_title);
				// "##" in the message is replaced by the current limit. adLimit is reset
				// afterwards, so the next request starts again from 3.
				String message = getString(R.string.download_limit_message).replace("##", String.valueOf(adLimit));
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(title).setMessage(message).create();
				builder.setPositiveButton(R.string.download_limit_confirm, new AdsOpenListener(this))
						.setNegativeButton(R.string.download_limit_cancel, null);
				adLimit = 3;
				builder.show();
				return;
			}
			startDownload();
			return;
		}
		// Reached only when the network or storage check failed; the network is checked again to
		// choose which toast to show.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.sdcard_unavailable, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 取消下载通知并移除下载任务
	 */
	final void cancelDownloadNotification() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(font.getFontId());
		// The boxed key matches the Long used when the item was put into the map.
		FontApplication.getInstance().getDownloadMap().remove(Long.valueOf(downloadId));
	}

	/**
	 * Rebuilds the same ".apk" path that startDownload gave the task and checks its size before
	 * treating the download as complete.
	 */
	public final void finishDownload() {
		try {
			pathPrefix = FontPaths.FONT_DIR;
			fileName = FileNameUtil.toFileName(font.getDownloadUrl());
			filePath = pathPrefix + fileName + ".apk";
			if (font != null) {
				File file = new File(filePath);
				InputStream ins = null;
				long size = 0l;
				try {
					ins = new FileInputStream(file);
					// available() on a newly opened file stream gives the byte count; if the file
					// cannot be opened, size stays 0.
					size = ins.available();
				} catch (Exception e) {
					e.printStackTrace();
					if (ins != null) {
						size = 0l;
					}
				} finally {
					if (ins != null) {
						ins.close();
					}
				}
				// A size of 0, including a file that could not be read, is reported as a failure.
				if (size == 0l) {
					// 文件大小为零
					showFailureNotification("file size is 0");
				} else {
					// 表示下载完成
					/* 设置字体的下载路径等属性 */
					font.setFontLocalPath(filePath);
					// The Chinese and English TTF paths share the same base name and differ only
					// in their suffix.
					font.setZhLocalPath(pathPrefix + fileName + "-zh.ttf");
					font.setEnLocalPath(pathPrefix + fileName + "-en.ttf");
					font.setDownloadDate(System.currentTimeMillis());

					// Post-download work runs on a separate thread so it does not block the UI
					// thread.
					new Thread(new DownloadFinishRunnable(this)).start();
					// A backup URL that is still set means the primary URL succeeded, because
					// onDownloadFailed clears it when it retries.
					if (font.getBackUpUrl() != null) {
						MobclickAgent.onEvent(this, "download_font_success_for_stat", ourServerSource);
					} else {
						MobclickAgent.onEvent(this, "sourceforge_failure_cdn_success");
						MobclickAgent.onEvent(this, "download_font_success_for_stat", googleCodeSource);
					}
				}
			} else {
				Toast.makeText(this, font.getFontName() + " " + getString(R.string.downloadfailed), Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a progress notification under the font id, starting at 0%.
	 */
	public final void showDownloadNotification(Context context) {
		// Posts nothing unless the download map holds an entry under downloadId.
		FontItem item2 = (FontItem) FontApplication.getInstance().getDownloadMap().get(downloadId);
		if (item2 != null) {

			Notification notification = new Notification(android.R.drawable.stat_sys_download, "",
					System.currentTimeMillis());
			notification.contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
			notification.contentView.setProgressBar(R.id.progress_bar, 100, 0, false);
			notification.contentView.setTextViewText(R.id.title, font.getFontName());
			notification.contentView.setTextViewText(R.id.progress_text, "0%");
			// The when field holds the font id instead of a time.
			notification.when = font.getFontId();
			try {
				if (FontApplication.getInstance().isFontsLoaded()) {
					Intent dlIntent = new Intent();
					dlIntent.putExtra("font", font);
					dlIntent.setClass(this, OnlinePreviewActivity.class);
					dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					dlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Using the font id as the request code, with FLAG_UPDATE_CURRENT, gives each
					// font its own pending intent, which reopens this screen with the font.
					notification.contentIntent = PendingIntent.getActivity(context, font.getFontId(), dlIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
				} else {
					notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(context,
							Class.forName("com.torberio.font.LauncherActivity")), 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(font.getFontId(), notification);
		}
	}

	public final void onDownloadFailed(String description) {
		// A null description is ignored, so no state changes and nothing is retried.
		if (description == null) {
			return;
		}
		// With no backup URL left, the failure is final: the download controls are hidden and a
		// failure notification follows.
		if (font.getBackUpUrl() == null) {
			// 从我们服务器上下载，进行提示
			downloadProgress.setVisibility(View.GONE);
			progressLayout.setVisibility(View.INVISIBLE);
			previewButton.setVisibility(View.GONE);
			File dir2 = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(dir2.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Free space in megabytes. For example, 4096-byte blocks times 12800 blocks is
			// 52428800 bytes, or 50 MB, which is at or under 50, so the tip is shown.
			long availSpace = blockSize * availableBlocks / 1024 / 1024;
			if (availSpace <= 50) {
				// 可用空间已经几乎泄空
				new AlertDialog.Builder(this).setTitle(getString(R.string.tips))
						.setMessage(getResources().getString(R.string.movetips)).create().show();
			}
			showFailureNotification(description);
		} else {
			if (font.getDownloadUrl().contains("http://cdn.market.hiapk.com")) {
				MobclickAgent.onEvent(this, "anzhuo_download_failure");
			}

			// 从网上下载的打点
			downloadProgress.setProgress(0);
			// The old entry is removed before the retry stores its item under the new id.
			FontApplication.getInstance().getDownloadMap().remove(Long.valueOf(downloadId));
			if (font.getBackUpUrl().contains("googlecode.com")) {
				MobclickAgent.onEvent(this, "dwonload_from_market_server", googleCodeSource);
			} else {
				MobclickAgent.onEvent(this, "dwonload_from_our_server", otherMarketSource);
			}
			try {
				FontItem item = new FontItem();
				String path = FontPaths.FONT_DIR;
				String localPath = FileNameUtil.toFileName(font.getDownloadUrl());
				String url = path + localPath + ".apk";

				item.setName(font.getFontName());
				item.setType(FileType.Font);
				item.setFont(font);
				item.setLocalPath(FileNameUtil.toFileName(font.getDownloadUrl()));
				item.setUrl(url);
				DownloadCallback callback = createDownloadCallback();
				// The old task is removed and a new one targets the same path from the backup URL.
				// Clearing backUpUrl afterwards makes the next failure take the final branch.
				FontApplication.getInstance().resetDownloadManager().removeTask(downloadId);
				downloadId = FontApplication.getInstance().resetDownloadManager().addTask(font.getBackUpUrl(), url, font.getFontId(), font.getFontName(), callback);
				FontApplication.getInstance().getDownloadMap().put(downloadId, item); // 把下载任务放到MAP里
				font.setBackUpUrl(null);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes the download entry, records the reason and source, and posts an auto-cancelling
	 * notification under the font id, which replaces any progress notification with that id.
	 */
	private void showFailureNotification(String reason) {
		FontApplication.getInstance().getDownloadMap().remove(Long.valueOf(downloadId));
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Map<String, String> reasonMap = new HashMap<String, String>();
		// A null reason leaves the reason key out of the event map.
		if (reason != null) {
			reasonMap.put(reasonKey, reason);
		}
		reasonMap.put(sourceKey, ourServerSource);
		MobclickAgent.onEvent(this, "download_font_failed_for_stat", reasonMap);
		MobclickAgent.onEvent(this, "download_failed_reason", reason);
		Toast.makeText(this, font.getFontName() + " " + getString(R.string.downloadfailed), Toast.LENGTH_SHORT).show();
		Notification notification = new Notification(R.drawable.ic_failed, getString(R.string.downloadfailednotice),
				System.currentTimeMillis());
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
		contentView.setTextViewText(R.id.font_name, font.getFontName());
		contentView.setImageViewResource(R.id.info_img, R.drawable.ic_launcher);
		contentView.setTextViewText(R.id.download_info, getString(R.string.downloadfailedclickhere));
		contentView.setTextViewText(R.id.download_status, getString(R.string.downloadfailednotice));

		try {
			// Tapping the notification opens the main screen if fonts are loaded, otherwise the
			// launcher.
			if (FontApplication.getInstance().isFontsLoaded()) {
				notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(this,
						Class.forName("com.torberio.font.MainActivity")), 0);
			} else {
				notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(this,
						Class.forName("com.torberio.font.LauncherActivity")), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView = contentView;
		manager.notify(font.getFontId(), notification);
	}

	/**
	 * Posts the success notification under the font id and then removes the download map entry.
	 */
	public final void showCompleteNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 下载成功后通知的内容
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_complete;
		notification.tickerText = getString(R.string.downloadcompletenotice);
		notification.when = font.getFontId();
		// Set the info for the views that show in the notification panel.
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
		contentView.setTextViewText(R.id.font_name, font.getFontName());
		contentView.setImageViewResource(R.id.info_img, R.drawable.ic_complete_info);
		contentView.setTextViewText(R.id.download_info, getString(R.string.downloadcompleteclickhere));
		contentView.setTextViewText(R.id.download_status, getString(R.string.downloadcompletenotice));

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView = contentView;

		try {
			if (FontApplication.getInstance().isFontsLoaded()) {
				// 使用Intent跳转页面
				Intent dlIntent = new Intent();
				List<FontInfo> fontinfos = FontRepository.loadFonts(this);
				// The class and "pos" are set only when a loaded font has the same id; if several
				// match, the last index wins.
				for (int i = 0; i < fontinfos.size(); i++) {
					if (fontinfos.get(i).getFontId() == font.getFontId()) {
						dlIntent.putExtra("pos", i);
						dlIntent.setClass(this, LocalFontPreviewActivity.class);
					}
				}
				dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				dlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				notification.contentIntent = PendingIntent.getActivity(this, font.getFontId(), dlIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				Intent dIntent = new Intent(this, Class.forName("com.torberio.font.LauncherActivity"));
				notification.contentIntent = PendingIntent.getActivity(this, 0, dIntent, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		manager.notify(font.getFontId(), notification);
		FontApplication.getInstance().getDownloadMap().remove(Long.valueOf(downloadId));
	}
}
