/*
 * Positive button of the support software dialog, driven by one LocalAds entry. When the entry's
 * icon URL is the marker "download", the APK is kept under FontPaths.apkDir. A valid archive
 * already there is handed to the package installer; otherwise it is fetched with FinalHttp,
 * reporting through the activity's createDownloadCallback. Any other entry is opened as a link: a
 * market: URI as is, a web URL with the device's ANDROID_ID appended.
 */
package com.torberio.font;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.torberio.font.model.FileType;
import com.torberio.font.model.FontItem;
import com.torberio.font.model.LocalAds;
import com.torberio.font.textconvert.FileNameUtil;
import com.torberio.font.textconvert.FontPaths;
import com.torberio.font.textconvert.NetworkUtils;

import java.io.File;
import java.util.Locale;

import net.lingala.zip4j.core.ZipFile;

final class SupportDownloadListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An event is logged either way, under separate names for English and for every other
		// language.
		if (Locale.getDefault().getLanguage().equals("en"))
			MobclickAgent.onEvent(activity, "click_en_support_download",
					downloadInfo.getAdsName());
		else
			MobclickAgent.onEvent(activity, "click_zh_support_download",
					downloadInfo.getAdsName());
		// The icon URL field acts as a mode switch: the literal "download" picks the local APK
		// path, anything else means open a link.
		if ("download".equals(downloadInfo.getIconUrl())) {
			dialog.dismiss();
			File apkFolder = new File(FontPaths.apkDir);
			if (!apkFolder.exists())
				apkFolder.mkdirs();
			// The path is apkDir, "/", the ad URL turned into a file name, then ".apk", so each ad
			// URL maps to one fixed file that later clicks find again.
			String localPath = (new StringBuilder(String.valueOf(apkFolder
					.getAbsolutePath()))).append("/")
					.append(FileNameUtil.toFileName(downloadInfo.getAdsUrl())).append(
							".apk").toString();
			File local = new File(localPath);
			// An existing file may or may not be a finished APK; since an APK is a zip archive,
			// isValidZipFile tells the two apart.
			if (local.exists())
				try {
					ZipFile apkArchive = new ZipFile(new File(localPath));
					if (apkArchive.isValidZipFile()) {
						Intent intent1 = new Intent("android.intent.action.VIEW");
						intent1.setDataAndType(Uri.parse((new StringBuilder(
								"file://")).append(localPath).toString()),
								"application/vnd.android.package-archive");
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent1);
					} else if (NetworkUtils.isNetworkAvailable(activity)) {
						// The font index, keyed by the ad's package name, records downloads
						// already registered; a non-null entry means no second download is
						// started.
						FontItem fontItem = (FontItem) FontApplication
								.getInstance().getFontIndex()
								.get(downloadInfo.getAdsPackageName());
						if (fontItem == null) {
							// A FontItem of type APK with the target path is registered before the
							// download begins, so a repeated tap finds it and does nothing.
							fontItem = new FontItem();
							fontItem.setName(downloadInfo.getAdsName());
							fontItem.setType(FileType.APK);
							fontItem.setUrl(localPath);
							FontApplication.getInstance()
									.getFontIndex()
									.put(downloadInfo.getAdsPackageName(),
											fontItem);
							net.tsz.afinal.FinalHttp downloader = new net.tsz.afinal.FinalHttp();
							// FinalHttp writes directly to localPath, and the handle it returns is
							// kept on the activity.
							activity.callback = downloader
									.download(downloadInfo.getAdsUrl(), localPath,
											activity.createDownloadCallback(
													localPath, downloadInfo));
						}
					} else {
						Toast.makeText(activity, R.string.netfailed, Toast.LENGTH_SHORT).show();
					}
				} catch (net.lingala.zip4j.exception.ZipException e) {
					e.printStackTrace();
				}
			else
			if (NetworkUtils.isNetworkAvailable(activity)) {
				FontItem fontItem = (FontItem) FontApplication.getInstance()
						.getFontIndex().get(downloadInfo.getAdsPackageName());
				if (fontItem == null) {
					fontItem = new FontItem();
					fontItem.setName(downloadInfo.getAdsName());
					fontItem.setType(FileType.APK);
					fontItem.setUrl(localPath);
					FontApplication.getInstance().getFontIndex()
							.put(downloadInfo.getAdsPackageName(), fontItem);
					net.tsz.afinal.FinalHttp downloader = new net.tsz.afinal.FinalHttp();
					activity.callback = downloader
							.download(downloadInfo.getAdsUrl(), localPath,
									activity.createDownloadCallback(localPath,
											downloadInfo));
				}
			} else {
				Toast.makeText(activity, R.string.netfailed, Toast.LENGTH_SHORT).show();
			}
		} else {
			// A market: link is opened unchanged by whatever app handles that scheme.
			if (downloadInfo.getAdsUrl().startsWith("market")) {
				Intent in = new Intent();
				in.setAction(Intent.ACTION_VIEW);
				in.setData(Uri.parse(downloadInfo.getAdsUrl()));
				activity.startActivity(in);
			} else {
				// Other links get "&aid=" and the ANDROID_ID appended, so the URL is expected to
				// already contain a query part.
				String aid = Settings.Secure.getString(activity
						.getContentResolver(), Settings.Secure.ANDROID_ID);
				Intent in = new Intent();
				in.setAction(Intent.ACTION_VIEW);
				in.setData(Uri.parse((new StringBuilder(String
						.valueOf(downloadInfo.getAdsUrl()))).append("&aid=")
						.append(aid).toString()));
				activity.startActivity(in);
			}
		}
	}

	final LocalFontPreviewActivity activity;
	private final LocalAds downloadInfo;

	SupportDownloadListener(LocalFontPreviewActivity activity,
			LocalAds ad) {
		this.activity = activity;
		downloadInfo = ad;
	}
}
