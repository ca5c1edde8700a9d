/*
 * Handles the main button on a supporting app's detail page. If the app is on the device, it hands
 * off to FontApplier.apply. Otherwise it opens an earlier downloaded APK if it reads as a valid
 * zip. Failing that, with a network, it either downloads into FontPaths.apkDir, opens the download
 * URL with the device's ANDROID_ID appended, or opens the market page, chosen by isEnabled and
 * getIconUrl. Before a download starts, a FontItem is stored in the application's font index under
 * the package name, so clicks during the download start nothing new until DownloadCallback removes
 * it. Whatever branch runs, a record with a font folder then starts CopyFontsRunnable on a new
 * thread.
 */
package com.torberio.font.fragments;


import com.umeng.analytics.MobclickAgent;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torberio.font.FontApplication;
import com.torberio.font.R;
import com.torberio.font.install.FontApplier;
import com.torberio.font.model.FileType;
import com.torberio.font.model.FontItem;
import com.torberio.font.textconvert.FileNameUtil;
import com.torberio.font.textconvert.FontPaths;
import com.torberio.font.textconvert.FontStorage;
import com.torberio.font.textconvert.NetworkUtils;

import java.io.File;
import java.util.Locale;

import net.tsz.afinal.FinalHttp;

final class DownloadClickListener2 implements View.OnClickListener
{
	final FontDetailFragment2 fragment;
	DownloadClickListener2(FontDetailFragment2 fragment2) {
		this.fragment = fragment2;
	}

	public void onClick(View v)
	{
		if(!FontStorage.isPackageInstalled(fragment.getSherlockActivity(), fragment.fontInfo.getPackName()))
		{
			// Only the analytics event name depends on the language; the download logic is the
			// same.
			if(Locale.getDefault().getLanguage().equals("zh")||Locale.getDefault().getLanguage().equals("tw"))
				MobclickAgent.onEvent(fragment.getActivity(), "click_expandAPP_download_zh",fragment.fontInfo.getSoftwareName());
			else
				MobclickAgent.onEvent(fragment.getActivity(), "click_expandAPP_download_en",fragment.fontInfo.getSoftwareName());


			// The APK folder is created on first use so the download target can be written.
			File fontPathFile = new File(FontPaths.apkDir);
			if (!fontPathFile.exists())
			{
				fontPathFile.mkdirs();
			}

			// The file name comes from the download URL through FileNameUtil, so the same URL maps
			// to the same "<apkDir>/<name>.apk" and a finished file is found again on the next
			// click.
			final String apkPath = new StringBuilder().append(fontPathFile.getAbsolutePath()).append("/").append(FileNameUtil.toFileName(fragment.fontInfo.getDownloadUrl())).append(".apk").toString();
			if(new File(apkPath).exists()){
				try{
					net.lingala.zip4j.core.ZipFile apkFile = new net.lingala.zip4j.core.ZipFile(new File(apkPath));
					// A file that exists but is not a valid zip is handled like a missing one,
					// through the network decision below.
					if(apkFile.isValidZipFile())
					{
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						(fragment).startActivity(intent);	
					}
					else{
						// Decision order: no network shows the networknone toast; isEnabled false
						// opens the market page; an icon URL of "download" downloads in the app;
						// any other value opens the download URL in a viewer.
						if(NetworkUtils.isNetworkAvailable(fragment.getSherlockActivity()))
						{
							if(fragment.fontInfo.isEnabled())
							{
								if(fragment.fontInfo.getIconUrl().equals("download"))
								{
									FontItem itemss = (FontItem) FontApplication.getInstance().getFontIndex().get(fragment.fontInfo.getPackName());
									// An existing entry means a download for this package is
									// already running, so only a log line is written.
									if (itemss != null){
										Log.e("sssssssssssssssss","bbbbbbbbbbbbbbb"+itemss.getName());
									}
									else{
										FontItem item = new FontItem();
										item.setName(fragment.fontInfo.getSoftwareName());
										item.setType(FileType.APK);
										item.setUrl(apkPath);

										// The entry is stored before the download starts, so a
										// click during the download finds it.
										FontApplication.getInstance().getFontIndex().put(fragment.fontInfo.getPackName(), item);
										FinalHttp ab = new FinalHttp();
										// The handle is kept in fragment.downloadTask; the
										// callback is built with the same apkPath so success opens
										// the file just written.
										fragment.downloadTask = ab.download(fragment.fontInfo.getDownloadUrl(), apkPath, fragment.createDownloadCallback(apkPath, fragment.fontInfo));
									}

								}
								else{
									String android_id = Settings.Secure.getString(fragment.getSherlockActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
									Intent url_itent = new Intent();
									url_itent.setAction("android.intent.action.VIEW");
									// "&aid=" is appended directly, so the download URL must
									// already contain a query string.
									Uri content_url = Uri.parse(fragment.fontInfo.getDownloadUrl()+"&aid="+android_id);
									url_itent.setData(content_url);
									fragment.startActivity(url_itent);
								}
							}
							else
							{
								Intent marketIntent = new Intent();
								marketIntent.setAction("android.intent.action.VIEW");
								marketIntent.setData(Uri.parse("market://details?id="+fragment.fontInfo.getPackName()));
								fragment.startActivity(marketIntent);

							}
						}
						else
							Toast.makeText(fragment.getSherlockActivity(), R.string.networknone, Toast.LENGTH_SHORT).show();

					}
				}
				catch(Exception e)
				{
					// Any exception while checking or opening the existing file, from reading the
					// zip to starting the installer, falls back to the same network decision used
					// when no file exists.
					if(NetworkUtils.isNetworkAvailable(fragment.getSherlockActivity()))
					{
						if(fragment.fontInfo.isEnabled())
						{
							if(fragment.fontInfo.getIconUrl().equals("download"))
							{
								FontItem itemss = (FontItem) FontApplication.getInstance().getFontIndex().get(fragment.fontInfo.getPackName());
								if (itemss == null)
								{
									FontItem item = new FontItem();
									item.setName(fragment.fontInfo.getSoftwareName());
									item.setType(FileType.APK);
									item.setUrl(apkPath);

									FontApplication.getInstance().getFontIndex().put(fragment.fontInfo.getPackName(), item);
									FinalHttp ab = new FinalHttp();
									fragment.downloadTask = ab.download(fragment.fontInfo.getDownloadUrl(), apkPath, fragment.createDownloadCallback(apkPath, fragment.fontInfo));
								}

							}
							else{
								String android_id = Settings.Secure.getString(fragment.getSherlockActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
								Intent url_itent = new Intent();
								url_itent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(fragment.fontInfo.getDownloadUrl()+"&aid="+android_id);
								url_itent.setData(content_url);
								fragment.startActivity(url_itent);
							}
						}
						else
						{
							Intent marketIntent = new Intent();
							marketIntent.setAction("android.intent.action.VIEW");
							marketIntent.setData(Uri.parse("market://details?id="+fragment.fontInfo.getPackName()));
							fragment.startActivity(marketIntent);

						}
					}
					else
						Toast.makeText(fragment.getSherlockActivity(), R.string.networknone, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			else
			{
				// No earlier file: the same network decision applies.
				if(NetworkUtils.isNetworkAvailable(fragment.getSherlockActivity()))
				{
					if(fragment.fontInfo.isEnabled())
					{
						if(fragment.fontInfo.getIconUrl().equals("download"))
						{
							FontItem itemss = (FontItem) FontApplication.getInstance().getFontIndex().get(fragment.fontInfo.getPackName());
							if (itemss == null)
							{
								FontItem item = new FontItem();
								item.setName(fragment.fontInfo.getSoftwareName());
								item.setType(FileType.APK);
								item.setUrl(apkPath);

								FontApplication.getInstance().getFontIndex().put(fragment.fontInfo.getPackName(), item);
								FinalHttp ab = new FinalHttp();
								fragment.downloadTask = ab.download(fragment.fontInfo.getDownloadUrl(), apkPath, fragment.createDownloadCallback(apkPath, fragment.fontInfo));
							}

						}
						else{
							String android_id = Settings.Secure.getString(fragment.getSherlockActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
							Intent url_itent = new Intent();
							url_itent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(fragment.fontInfo.getDownloadUrl()+"&aid="+android_id);
							url_itent.setData(content_url);
							fragment.startActivity(url_itent);
						}
					}
					else
					{
						Intent marketIntent = new Intent();
						marketIntent.setAction("android.intent.action.VIEW");
						marketIntent.setData(Uri.parse("market://details?id="+fragment.fontInfo.getPackName()));
						fragment.startActivity(marketIntent);

					}
				}
				else
					Toast.makeText(fragment.getSherlockActivity(), R.string.networknone, Toast.LENGTH_SHORT).show();
			}
		}
		else
			FontApplier.apply(fragment.getSherlockActivity(), fragment.fontInfo.getPackName(), fragment.fontInfo.getMainActivityName(), fragment.fontInfo.getSoftwareName());
		// Runs after every branch above, including apply and the no-network toast.
		if (fragment.fontInfo.getFontFolder() != null) {
			new Thread(new CopyFontsRunnable(this)).start();
		}
	}
}
