/*
 * Follows one afinal download of an advertised APK for LocalFontPreviewActivity. Start and
 * progress events redraw the download notification through showDownloadNotification. A failure
 * drops the ad's package from the application's font index and shows a toast and a failure
 * notification. A success drops the index entry, cancels notification 0 and hands the file to the
 * package installer. The progress and failure notifications both use id 0, so each one replaces
 * the one before it; analytics events are sent at start, failure and success.
 */
package com.torberio.font;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.torberio.font.model.FontItem;
import com.torberio.font.model.LocalAds;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

final class FontDownloadCallback extends AjaxCallBack {
	private final String appName;
	final LocalFontPreviewActivity activity;
	private final String apkPath;
	private final LocalAds ad;
	private final String packageName;

	FontDownloadCallback(LocalFontPreviewActivity activity,
			LocalAds ad, String packageName, String apkPath,
			String appName) {
		this.activity = activity;
		this.ad = ad;
		this.packageName = packageName;
		this.apkPath = apkPath;
		this.appName = appName;
	}

	@Override
	public final void onStart() {
		MobclickAgent.onEvent(this.activity, "download_support_start");
		LocalFontPreviewActivity.showDownloadNotification(this.activity, 0, this.ad);
	}

	@Override
	public final void onLoading(long download, long count) {
		// download is the total and count the bytes so far; 1.0D forces floating-point division
		// before scaling to a percent. Example: count 500000 of download 2000000 gives 0.25 × 100
		// = 25. A total of 0 gives NaN or Infinity, which intValue() turns into 0 or
		// Integer.MAX_VALUE.
		int i = Double.valueOf(1.0D * count / download * 100.0D).intValue();
		LocalFontPreviewActivity.showDownloadNotification(this.activity, i,
				this.ad);
	}

	@Override
	public final void onFailure(String error) {
		MobclickAgent.onEvent(this.activity, "download_support_failure", this.ad.getAdsName());
		FontApplication app = FontApplication.getInstance();
		// The entry is keyed by the ad's package name and is removed only when it is present.
		FontItem font = (FontItem) app.getFontIndex().get(
				this.ad.getAdsPackageName());
		if (font != null)
			app.getFontIndex().remove(this.ad.getAdsPackageName());
		String adsName = this.ad.getAdsName();
		NotificationManager manager = (NotificationManager) activity
				.getSystemService("notification");
		// Stat event that carries the failure reason and the download source, with keys and value
		// taken from fields of the activity.
		Map map = new HashMap();
		map.put(activity.reasonKey, error);
		map.put(activity.sourceKey, activity.ourServerKey);
		MobclickAgent.onEvent(activity, "download_font_failed_for_stat", map);
		Toast.makeText(activity,
				String.valueOf(adsName) + " " + activity.getString(2131427608),
				Toast.LENGTH_SHORT).show();
		// The icon, layout, view ids and strings are app resources passed by number.
		Notification notification = new Notification(2130837683,
				activity.getString(2131427631), System.currentTimeMillis());
		RemoteViews views = new RemoteViews(activity.getPackageName(), 2130903064);
		views.setTextViewText(2131034182, adsName);
		views.setImageViewResource(2131034180, 2130837681);
		views.setTextViewText(2131034183, activity.getString(2131427630));
		views.setTextViewText(2131034184, activity.getString(2131427631));
		// Class.forName can throw; the catch then leaves contentIntent unset, and the notification
		// is still posted.
		try {
			// Tapping the notification opens the main screen if the app is already up
			if (FontApplication.getInstance().isFontsLoaded()) {
				notification.contentIntent = PendingIntent.getActivity(activity, 0,
						new Intent(activity, Class.forName("com.torberio.font.MainActivity")), 0);
			} else {
				notification.contentIntent = PendingIntent.getActivity(activity, 0,
						new Intent(activity, Class.forName("com.torberio.font.LauncherActivity")), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Auto-cancel removes the notification once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView = views;
		manager.notify(0, notification);
	}

	@Override
	public final void onSuccess() {
		// Success removes the packageName given to the constructor, while onFailure uses the ad's
		// package name.
		FontApplication.getInstance().getFontIndex()
				.remove(this.packageName);
		((NotificationManager) this.activity.getSystemService("notification"))
				.cancel(0);
		// A VIEW intent with the APK MIME type on a file URI opens the system installer; NEW_TASK
		// is added to the intent.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setDataAndType(Uri.parse("file://" + this.apkPath),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.activity.startActivity(intent);
		// The installer is already started here; the try keeps a failing toast or event from
		// throwing out of the callback.
		try {
			MobclickAgent.onEvent(this.activity, "download_support_success");
			MobclickAgent.onEvent(this.activity, "download_ads", this.appName);
			Toast.makeText(
					this.activity,
					String.valueOf(this.appName)
							+ " "
							+ this.activity
									.getString(R.string.download_success),
					Toast.LENGTH_SHORT).show();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
