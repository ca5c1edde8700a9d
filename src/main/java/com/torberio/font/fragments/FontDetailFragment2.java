/*
 * Detail page for one supporting app record (SupportSoftware): icon, name, three points,
 * description and two buttons. The main button always goes to DownloadClickListener2. The
 * instructions button goes to ChangeFontClickListener for five listed packages when the app is on
 * the device, and to SupportStepClickListener for other packages; it is hidden when the record is
 * not marked installed. The page also owns the download notifications: createDownloadCallback
 * builds the DownloadCallback that calls back into showDownloadProgress and showDownloadFailure.
 * Both post under the software id parsed as an int. onCreate restores fontInfo from the "software"
 * argument, so it is set before onCreateView.
 */
package com.torberio.font.fragments;


import com.umeng.analytics.MobclickAgent;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.torberio.font.FontApplication;
import com.torberio.font.R;
import com.torberio.font.model.SupportSoftware;
import com.torberio.font.textconvert.FileNameUtil;
import com.torberio.font.textconvert.FontPaths;
import com.torberio.font.textconvert.FontStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public final class FontDetailFragment2 extends SherlockFragment
{

	/**
	 * Package names compared against fontInfo.getPackName() to choose per-app behaviour here and
	 * in ChangeFontClickListener.
	 */
	public static String kindlePackage = "com.amazon.kindle";
	public static String taduPackage = "com.tadu.android";
	public static String anyviewPackage = "com.anyview";
	public static String kingreaderPackage = "com.kingreader.framework";
	public static String goLauncherPackage = "com.gau.go.launcherex";
	public static String pandaReaderPackage = "com.nd.android.pandareader";
	public static String goSmsPackage = "com.jb.gosms";
	public static String iReaderPackage = "com.chaozh.iReaderFree";
	public static String qqReaderPackage = "com.qq.reader";
	public static String moonReaderPackage = "MoonReader";
	public static String booksBoxPackage = "com.baoruan.booksbox";
	public static String baiduBrowserPackage = "com.baidu.browser.apps";

	/**
	 * Set by the one-argument constructor and again in onCreate; every listener in this package
	 * reads it through its fragment reference.
	 */
	SupportSoftware fontInfo;

	public FontDetailFragment2()
	{

	}

	/**
	 * Also stores the record in the arguments under "software", the key onCreate reads it back
	 * from.
	 */
	public FontDetailFragment2(SupportSoftware data)
	{
		fontInfo = data;
		Bundle args = new Bundle();
		args.putSerializable("software", data);
		setArguments(args);
	}
	private void bindButton(Button distall)
	{
		distall.setOnClickListener(new DownloadClickListener2(this));
	}

	/**
	 * Map keys and source value sent with the failure analytics event in showDownloadFailure.
	 */
	String sourceKey = "source";
	String reasonKey = "reason";
	String googleCodeSource = "google-code";
	String serverSource = "our-server";
	String otherMarketSource = "other-market";

	/**
	 * Handle to the running afinal download, assigned by DownloadClickListener2 when it starts
	 * one.
	 */
	HttpHandler downloadTask;

	/**
	 * Everything comes from the record: the package name becomes the font index key, the software
	 * id becomes the notification id, and the software name is shown in notifications and the
	 * success toast.
	 */
	public final AjaxCallBack createDownloadCallback(String apkPath, SupportSoftware font){
		String adsName = font.getSoftwareName();
		String taskKey = font.getPackName();
		String notificationId = font.getSoftwareId();
		return new DownloadCallback(this, font, taskKey, notificationId, apkPath, adsName);
	}

	/**
	 * Called with 0 on start and then for each loading event. Each call re-posts under the same
	 * id, so one notification is updated in place: a bar out of 100 plus text such as "25%".
	 */
	public final void showDownloadProgress(Context context, int progress, SupportSoftware font){
		FontApplication.getInstance().getFontIndex().get(font.getPackName());
		String adsName = font.getSoftwareName();
		Notification notification = new Notification(android.R.drawable.stat_sys_download,"",System.currentTimeMillis());
		RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.download_counterlayout);
		contentView.setProgressBar(R.id.progress, 100, progress,false);
		contentView.setTextViewText(R.id.progress_name, adsName);
		contentView.setTextViewText(R.id.finish, new StringBuilder().append(progress).append("%").toString());

		notification.contentView = contentView;
		// The request code and the notify id are both the parsed software id, so getSoftwareId
		// must be numeric or parseInt throws NumberFormatException.
		notification.contentIntent = PendingIntent.getActivity(context, Integer.parseInt(font.getSoftwareId()), new Intent(), 0);

		notification.when = Integer.parseInt(fontInfo.getSoftwareId());
		NotificationManager nManager = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		nManager.notify(Integer.parseInt(font.getSoftwareId()), notification);
	}

	/**
	 * Replaces the notification posted under this page's software id with a failure view, sends
	 * the failure analytics event, and shows a toast naming the app.
	 */
	public final void showDownloadFailure(String adsName, String reason){
		NotificationManager nManager = (NotificationManager)getSherlockActivity().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon_downloaderror,getSherlockActivity().getString(R.string.downloadfailedno),System.currentTimeMillis());
		RemoteViews contentView = new RemoteViews(getSherlockActivity().getPackageName(),R.layout.download_notificationlayout);
		contentView.setTextViewText(R.id.failed_name, adsName);
		contentView.setImageViewResource(R.id.failed_image, R.drawable.downloadicon);
		contentView.setTextViewText(R.id.downloadfailed, getSherlockActivity().getString(R.string.downloadfailed_title));
		contentView.setTextViewText(R.id.downloadfailedno, getSherlockActivity().getString(R.string.downloadfailedno));

		Map<String, String> map = new HashMap<String, String>();
		map.put(reasonKey,reason);
		map.put(sourceKey, serverSource);
		MobclickAgent.onEvent(getSherlockActivity(),"download_font_failed_for_stat",map);

		Toast.makeText(getSherlockActivity(), new StringBuilder().append(adsName).append(" ").append(getSherlockActivity().getString(R.string.downloadfailedtip)).toString(), Toast.LENGTH_SHORT).show();

		try
		{
			// A tap opens MainActivity once fonts are loaded and LauncherActivity before that.
			// Both are looked up by name; if the lookup fails, the error is printed and the
			// notification is posted without a tap target.
			if(FontApplication.getInstance().isFontsLoaded())
			notification.contentIntent = PendingIntent.getActivity(getSherlockActivity(), 0, new Intent(getSherlockActivity(), Class.forName("com.torberio.font.MainActivity")), 0);
			else
				notification.contentIntent = PendingIntent.getActivity(getSherlockActivity(), 0, new Intent(getSherlockActivity(), Class.forName("com.torberio.font.LauncherActivity")), 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Auto-cancel removes the notification when it is tapped.
		notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
		notification.contentView = contentView;
		nManager.notify(Integer.parseInt(fontInfo.getSoftwareId()), notification);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The system recreates the page with the no-arg constructor and the arguments.
		fontInfo = (SupportSoftware) getArguments().getSerializable("software");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Button distall,instructions;
		TextView title,name,point1,point2,point3,
		desc;
		ImageView distallicon;
		Bitmap colorBitmap = null;
		Bitmap blackBitmap = null;
		ImageView imageView;

		// Inflated without a parent; the fragment attaches the returned view itself.
		View view = inflater.inflate(R.layout.fontdetailfragment, null);
		imageView = (ImageView)view.findViewById(R.id.image);
		name = (TextView)view.findViewById(R.id.name);
		point1 = (TextView)view.findViewById(R.id.point1);
		point2 = (TextView)view.findViewById(R.id.point2);
		point3 = (TextView)view.findViewById(R.id.point3);
		desc = (TextView)view.findViewById(R.id.desc);
		distall = (Button)view.findViewById(R.id.download);
		instructions = (Button)view.findViewById(R.id.instructions);
		distallicon = (ImageView)view.findViewById(R.id.instructionsimage);

		// Cached icon files are FontPaths.imageCacheDir plus the icon URL passed through
		// FileNameUtil plus ".png". A missing file leaves its bitmap null, and the image view
		// keeps its layout default.
		File filecolorimage = new File(new StringBuilder().append(FontPaths.imageCacheDir).append(FileNameUtil.toFileName(fontInfo.getSoftwareIconColor())).append(".png").toString());
		File fileblackimage = new File(new StringBuilder().append(FontPaths.imageCacheDir).append(FileNameUtil.toFileName(fontInfo.getSoftwareIconBlack())).append(".png").toString());
		if (filecolorimage.exists())
		{
			try
			{
				FileInputStream in = new FileInputStream(new StringBuilder().append(FontPaths.imageCacheDir).append(FileNameUtil.toFileName(fontInfo.getSoftwareIconColor())).append(".png").toString());
				colorBitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		if (fileblackimage.exists())
		{
			try
			{
				FileInputStream in = new FileInputStream(new StringBuilder().append(FontPaths.imageCacheDir).append(FileNameUtil.toFileName(fontInfo.getSoftwareIconBlack())).append(".png").toString());
				blackBitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		// installed apps show the colored icon, others the black one
		if(FontStorage.isPackageInstalled(getSherlockActivity(), fontInfo.getPackName()))
		{
			if(colorBitmap != null)
				imageView.setImageBitmap(colorBitmap);
		}
		else
		{
			if(blackBitmap != null)
				imageView.setImageBitmap(blackBitmap);
		}

		name.setText(fontInfo.getSoftwareName());
		point1.setText(fontInfo.getStrPoint1());
		point2.setText(fontInfo.getStrPoint2());
		point3.setText(fontInfo.getStrPoint3());
		desc.setText(fontInfo.getStrDesc());

		// isInstalled is a flag on the record, separate from the device check above. When it is
		// false, only the main button is live.
		if (fontInfo.isInstalled())
		{
			bindButton(distall);
			// For these five packages the instructions button opens the font picker, but only when
			// the app is on the device; otherwise the button and its icon are hidden.
			if(taduPackage.equals(fontInfo.getPackName())|| anyviewPackage.equals(fontInfo.getPackName())||qqReaderPackage.equals(fontInfo.getPackName())||kindlePackage.equals(fontInfo.getPackName())|| iReaderPackage.equals(fontInfo.getPackName()))
			{
				if(FontStorage.isPackageInstalled(getSherlockActivity(), fontInfo.getPackName()))
					instructions.setOnClickListener(new ChangeFontClickListener(this));
				else
				{
					instructions.setVisibility(View.GONE);
					distallicon.setVisibility(View.GONE);
				}
			}
			else
			{
				// Every other package gets the step-by-step instructions screen, whether or not it
				// is on the device.
				instructions.setOnClickListener(new SupportStepClickListener(this));
			}
		}
		else
		{
			instructions.setVisibility(View.GONE);
			distallicon.setVisibility(View.GONE);
			bindButton(distall);
		}
		return view;
	}
}
