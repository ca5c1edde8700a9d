/*
 * Receives events from the afinal HTTP download of a supporting app's APK, which
 * DownloadClickListener2 starts. Start and loading events redraw the progress notification through
 * FontDetailFragment2.showDownloadProgress. Failure clears the package's entry in the
 * application's font index and shows the failure notification. Success clears the entry, cancels
 * the progress notification and opens the package installer on the downloaded file. The index
 * entry is what stops a second click from starting a duplicate download, so both outcomes must
 * remove it.
 */
package com.torberio.font.fragments;


import com.umeng.analytics.MobclickAgent;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.torberio.font.FontApplication;
import com.torberio.font.R;
import com.torberio.font.model.SupportSoftware;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

final class DownloadCallback extends AjaxCallBack{
	private final String adsName;
	/**
	 * createDownloadCallback sets this to the package name, the same key onFailure removes by, so
	 * both paths clear the same index entry.
	 */
	private final String taskKey;
	/**
	 * Software id as text, parsed to an int in onSuccess; it is the id the progress notification
	 * was posted under.
	 */
	private final String notificationId;
	private final String apkPath;
	private final SupportSoftware fontInfo;
	final Context context;
	final FontDetailFragment2 fragment;
	DownloadCallback(final FontDetailFragment2 fragment2, SupportSoftware fontInfo, String taskKey, String notificationId, String apkPath, String adsName) {
		this.fragment = fragment2;
		this.fontInfo = fontInfo;
		this.taskKey = taskKey;
		this.notificationId = notificationId;
		this.apkPath = apkPath;
		this.adsName = adsName;
		// Taken once at construction; onLoading and onSuccess use it for notifications and for
		// starting the installer.
		this.context = fragment2.getActivity();
	}

	@Override
	public void onStart() {
		MobclickAgent.onEvent(fragment.getSherlockActivity(), "download_expand_start");
		fragment.showDownloadProgress(context, 0, fontInfo);
	}

	@Override
	public void onFailure(String error)
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put("reason", error);
		param.put("name", fontInfo.getSoftwareName());
		MobclickAgent.onEvent(fragment.getSherlockActivity(),"download_expand_failure", param);

		if(FontApplication.getInstance().getFontIndex().get(fontInfo.getPackName())!=null)
			FontApplication.getInstance().getFontIndex().remove(fontInfo.getPackName());
		fragment.showDownloadFailure(fontInfo.getSoftwareName(),error);
	}

	@Override
	public void onLoading(long length, long position)
	{
		// Fraction done, scaled to a whole percent by truncation; e.g. 2,500 of 10,000 bytes gives
		// 0.25, then 25.0, then 25.
		double finishValue = (position * 1.0)/length;
		Double percent = Double.valueOf(finishValue * 100);
		int progress = percent.intValue();
		fragment.showDownloadProgress(context, progress, fontInfo);
	}

	@Override
	public void onSuccess() {
		FontApplication.getInstance().getFontIndex().remove(taskKey);
		NotificationManager nManager = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		nManager.cancel(Integer.parseInt(this.notificationId));
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
		// The installer is started in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// Analytics and the toast run after the installer has been launched; an exception from
		// them is printed instead of escaping the callback.
		try{
			MobclickAgent.onEvent(fragment.getSherlockActivity(), "download_expand_success");
			MobclickAgent.onEvent(context,"download_ads", adsName);
			Toast.makeText(context, new StringBuilder().append(adsName).append(" ").append(context.getString(R.string.promptinfo)).toString(), Toast.LENGTH_SHORT).show();
		}
		catch(Exception e2){
			e2.printStackTrace();
		}
	}
}
