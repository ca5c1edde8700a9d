/*
 * Previews one locally stored font, taken from the application's system font list at the index in
 * the "pos" extra, as two swipeable pages with dot indicators. Both pages get the same local ad,
 * drawn at random with each ad weighted by its id value. The apply path in showApplyDialog picks
 * an install or reset route from the device flags and root status held in FontApplication, and the
 * click handlers open an ad download prompt or start an offline check. Static helpers post a
 * download progress notification and build the download callback for an ad.
 */
package com.torberio.font;


import com.umeng.analytics.MobclickAgent;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.torberio.font.adapter.ScaledPagerAdapter;
import com.torberio.font.fragments.BaseFontFragment;
import com.torberio.font.fragments.FontDetailFragment;
import com.torberio.font.fragments.FontPreviewFragment;
import com.torberio.font.fragments.SettingsFragment;
import com.torberio.font.install.FontInstaller;
import com.torberio.font.install.FontRepository;
import com.torberio.font.install.FontResetter;
import com.torberio.font.model.FontInfo;
import com.torberio.font.model.LocalAds;
import com.torberio.font.util.VersionUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.tsz.afinal.http.HttpHandler;

import org.json.JSONException;

public class LocalFontPreviewActivity extends SherlockFragmentActivity implements OnClickListener {
	ViewPager viewPager;
	/**
	 * Index 0 is the detail page and index 1 the preview page; viewPager.getCurrentItem() is used
	 * as an index into this list to find the current font and ad.
	 */
	List pages= new ArrayList();

	//点的图片
	ImageView[] dotImages;
	ImageView dotImage;
	private ViewGroup dotContainer;

	Handler handler;
	HttpHandler callback;
	FontApplication app = FontApplication.getInstance();
	ProgressDialog progressDialog;
	private Button supportButton;
	private Button applyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localpreview);
		// Defaults to 0; an index beyond the font list throws in the second try block, which then
		// finishes the activity.
		this.position = getIntent().getIntExtra("pos", 0);
		FontInfo info = null;
		try {
			FontApplication inst = FontApplication.getInstance();
			// If the list is not loaded yet, the title is left unset here; the later block loads
			// the fonts and sets it.
			if(inst!=null && inst.getSystemFonts()!=null){
				info = (FontInfo) inst.getSystemFonts().get(position);
			}
			if (info != null) {
				this.getSupportActionBar().setTitle(info.getFontName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(getSupportFragmentManager().findFragmentByTag("menu")==null){
			getSupportFragmentManager().beginTransaction().add(new SettingsFragment(), "menu").commit();
		}

		try{
			int pos = this.position;
			final FontApplication state = FontApplication.getInstance();
			List tempList = state.getLocalAds();

			if(state.isSamsung() || state.isMiui() || state.isRooted()){
			}
			// An empty or missing ad list is reloaded from the repository and cached back into the
			// application for later screens.
			if(tempList==null || tempList.size()==0){
				tempList = FontRepository.loadAdsAndRefresh(this.getApplicationContext());
				state.setLocalAds(tempList);
			}
			// Fonts are loaded synchronously when the launcher's background loading has not filled
			// the list yet.
			if (FontApplication.getInstance().getSystemFonts() == null) {
				List localFonts =FontRepository.loadFonts(this.getApplicationContext());
				FontApplication.getInstance().setSystemFonts(localFonts);
				this.getSupportActionBar().setTitle(((FontInfo) localFonts.get(pos)).getFontName());
			}
			List ads = new ArrayList();
			// Each ad is added as many times as its id value, giving a weighted draw: ids 3 and 1
			// make a four-entry list, so the first ad is picked with chance 3/4. If no ad has a
			// positive id, nextInt(0) throws and the catch finishes the activity.
			for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
				LocalAds temp = (LocalAds) iterator.next();
				int times = temp.getAdsId();
				for(int i=0;i<times;i++){
					ads.add(temp);
				}
			}
			// Seeded from the clock, so the pick changes between openings.
			Random rand = new Random(System.currentTimeMillis());

			pages.clear();
			dotContainer = (ViewGroup) this.findViewById(R.id.dot_contain);
			LocalAds ad = (LocalAds) ads.get(rand.nextInt(ads.size()));
			FontPreviewFragment fragment = new FontPreviewFragment(this, (FontInfo) state.getSystemFonts().get(pos), ad);

			FontDetailFragment detailFragment = new FontDetailFragment(this, (FontInfo) state.getSystemFonts().get(pos), ad);

			pages.add(detailFragment);
			pages.add(fragment);
			// One dot per page; the first is drawn highlighted because the pager opens on page 0.
			dotImages = new ImageView[pages.size()];
			// 动态创建点的图片，并添加到ViewGroup中
			DisplayMetrics d = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(d);
			for (int i = 0; i < pages.size(); i++) {
				dotImage = new ImageView(this);
				// Five density-independent pixels on each side, converted by density: at density
				// 2.0 this is 10 px.
				dotImage.setPadding((int)(5*d.density), 0, (int)(5*d.density), 0);
				dotImages[i] = dotImage;
				if (i == 0) {
					dotImages[i].setImageResource(R.drawable.dot_indicator_f);
				} else {
					dotImages[i].setImageResource(R.drawable.dot_indicator);
				}
				dotContainer.addView(dotImages[i]);
			}
			viewPager = (ViewPager) this.findViewById(R.id.pager);
			viewPager.setOnPageChangeListener(new LocalPagerListener(this));
			ScaledPagerAdapter adapter = new ScaledPagerAdapter(this.getSupportFragmentManager(), pages);

			supportButton = (Button) this.findViewById(R.id.buttonsupport);
			applyButton = (Button) this.findViewById(R.id.buttonapply);

			this.findViewById(2131034265);
			Locale.getDefault().getLanguage();

			supportButton.setOnClickListener(this);
			applyButton.setOnClickListener(this);

			ProgressDialog mProDialog = new ProgressDialog(this);
			mProDialog.setTitle(R.string.title);
			mProDialog.setMessage(this.getString(R.string.loadingfont));
			mProDialog.show();
			// The adapter isn't set on the pager here; it goes with the shown progress dialog to
			// ProgressMessageHandler, and DelayedMessageTask runs on its own thread with that
			// handler.
			ProgressMessageHandler uiHandler = new ProgressMessageHandler(this, adapter,mProDialog);
			DelayedMessageTask r = new DelayedMessageTask(this,uiHandler);
			new Thread(r).start();
			// Assigned after the background thread has started.
			handler = new PreviewMessageHandler(this);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building the screen closes it rather than leaving a half-built
			// page.
			this.finish();
		}
	}

	/**
	 * downloadedLength is shown as a percentage on a bar with maximum 100; for example, 42 gives a
	 * bar at 42 of 100 and the text 42%. The fixed notification id 0 makes each call replace the
	 * previous notification instead of adding one.
	 */
	public static void showDownloadNotification(Context context, int downloadedLength,LocalAds locAds){
		FontApplication instance = FontApplication.getInstance();
		instance.getFontIndex().get(locAds.getAdsPackageName());
		String adsName = locAds.getAdsName();
		
		int icon = android.R.drawable.stat_sys_download;        // icon from resources   
		CharSequence tickerText = "";              // ticker-text   
		long when = System.currentTimeMillis();         // notification time   
		Notification notification = new Notification(icon, tickerText, when);   
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notificat_item);
		contentView.setProgressBar(R.id.progress_bar, 100, downloadedLength, false);
		contentView.setTextViewText(R.id.tv_progress, adsName);
		contentView.setTextViewText(R.id.tv_progress_number,downloadedLength+"%");

		notification.contentView = contentView;
		Intent notificationIntent = new Intent();
		// An empty Intent is wrapped, so the notification carries a content intent with no target
		// component.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.contentIntent = contentIntent;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.notify(0, notification);

	}

	// status为0时按机型选择字体的应用方式，否则提示需要root
	static void showApplyDialog(LocalFontPreviewActivity activity, int status) {
		if (status == 0) {
			// The font comes from the page on screen; both pages were built with the same font, so
			// either page gives the same one.
			FontInfo info = ((BaseFontFragment) activity.pages.get(activity.viewPager.getCurrentItem())).getFont();
			try {
				// Created lazily, not cancelable, and shared with the click handler, which reuses
				// the same dialog.
				if (activity.progressDialog == null) {
					activity.progressDialog = new ProgressDialog(activity);
					activity.progressDialog.setCancelable(false);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.title);
				// Device flags are tested in this order and the first one set wins; only when none
				// is set does root status decide. A font id of -1 calls a resetter instead of
				// installing.
				if (activity.app.isMiui()) {
					if (info.getFontId() == -1) {
						FontResetter.resetMiui(activity);
						Toast.makeText(activity, 2131427672, Toast.LENGTH_LONG).show();
					} else {
						builder.setMessage(2131427397);
						builder.setNeutralButton(2131427403, new InstallFontDialogListener(activity, info)).setNegativeButton(R.string.cancel, null);
						builder.show();
					}
				} else if (activity.app.isXiaomi()) {
					if (info.getFontId() == -1) {
						FontResetter.resetMiui(activity);
						Toast.makeText(activity, 2131427672, Toast.LENGTH_LONG).show();
					} else {
						// The incremental build string is compared with the given version through
						// VersionUtils; a newer build gets the first message, and an equal or
						// older one gets the second.
						builder.setMessage(VersionUtils.compare(Build.VERSION.INCREMENTAL, "3:12:20") > 0
								? 2131427660 : 2131427661);
						builder.setNeutralButton(2131427403, new InstallFontDialogListener(activity, info)).setNegativeButton(R.string.cancel, null);
						builder.show();
					}
				} else if (activity.app.isSamsung()) {
					if (info.getFontId() == -1) {
						FontResetter.resetSamsung(activity);
						Toast.makeText(activity, 2131427504, Toast.LENGTH_LONG).show();
					} else {
						// This route installs immediately, with no confirm dialog.
						FontInstaller.installFont(activity, info.getFontLocalPath(), info.getFontName());
					}
				} else if (activity.app.isRooted()) {
					AlertDialog.Builder rootBuilder = new AlertDialog.Builder(activity);
					FontApplication application = FontApplication.getInstance();
					// The same two-slot array is handed to the multi-choice listener and to the
					// confirm listener, so the confirm listener reads whatever boxes the user
					// ticked.
					boolean[] checked = {false, false};
					try {
						String language = info.getLanguage();
						// Fonts in any other language get a plain confirm, shown only when the
						// English file exists; otherwise no dialog appears.
						if (!language.equals("zh") && !language.equals("tw") && !language.equals("ko") && !language.equals("ja")) {
							rootBuilder.setTitle(R.string.title).setIcon(2130837701);
							rootBuilder.setMessage(activity.getString(2131427673));
							if (new File(info.getEnLocalPath()).exists()) {
								rootBuilder.setPositiveButton(2131427452, new FontActionDialogListener(activity, info, application))
										.setNegativeButton(R.string.cancel, null).show();
							}
						} else {
							rootBuilder.setTitle(2131427506).setIcon(2130837701);
							// The choice list depends on which local files exist: a missing zh
							// file gives one list, a missing en file another, and both present
							// give the third.
							if (!new File(info.getZhLocalPath()).exists()) {
								rootBuilder.setMultiChoiceItems(2131492865, checked, new SecondChoiceListener(activity, checked));
							} else if (!new File(info.getEnLocalPath()).exists()) {
								rootBuilder.setMultiChoiceItems(2131492866, checked, new FirstChoiceListener(activity, checked));
							} else {
								rootBuilder.setMultiChoiceItems(2131492864, checked, new LocalFontChoiceListener(activity, checked));
							}
							rootBuilder.setPositiveButton(2131427452, new LocalFontConfirmListener(activity, checked, info, application))
									.setNegativeButton(R.string.cancel, null).show();
						}
					} catch (Exception e) {
						// If reading the language throws, the same multi-choice dialog is built
						// again.
						rootBuilder.setTitle(2131427506).setIcon(2130837701);
						if (!new File(info.getZhLocalPath()).exists()) {
							rootBuilder.setMultiChoiceItems(2131492865, checked, new SecondChoiceListener(activity, checked));
						} else if (!new File(info.getEnLocalPath()).exists()) {
							rootBuilder.setMultiChoiceItems(2131492866, checked, new FirstChoiceListener(activity, checked));
						} else {
							rootBuilder.setMultiChoiceItems(2131492864, checked, new LocalFontChoiceListener(activity, checked));
						}
						rootBuilder.setPositiveButton(2131427452, new LocalFontConfirmListener(activity, checked, info, application))
								.setNegativeButton(R.string.cancel, null).show();
					}
				} else {
					// With neither a device flag nor root, the prompt offers the root-tool and
					// help listeners.
					new AlertDialog.Builder(activity).setTitle(R.string.title).setMessage(2131427401)
							.setPositiveButton(2131427453, new LocalRootToolListener(activity))
							.setNegativeButton(2131427454, new LocalHelpListener(activity)).show();
				}
			} catch (IOException e) {
				// IO and JSON failures are only printed, and no dialog is shown in that case.
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A non-zero status logs an analytics event and shows the same prompt as the no-root
			// case.
			MobclickAgent.onEvent(activity, "root_popup");
			new AlertDialog.Builder(activity).setTitle(R.string.title).setMessage(2131427401)
					.setPositiveButton(2131427453, new LocalRootToolListener(activity))
					.setNegativeButton(2131427454, new LocalHelpListener(activity))
					.show();
		}
	}

	/**
	 * Reads the ad's name and package once and hands them, with the target path, to a
	 * FontDownloadCallback bound to this activity.
	 */
	public net.tsz.afinal.http.AjaxCallBack createDownloadCallback(final String path, final LocalAds locAds){
		final String adsName = locAds.getAdsName();
		final String packageName = locAds.getAdsPackageName();

		return new FontDownloadCallback(LocalFontPreviewActivity.this, locAds, packageName,path, adsName);
	}

	int position;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonapply:

			// Uses the ad of the pages entry at viewPager.getCurrentItem().
			LocalAds recommandAd = ((BaseFontFragment)pages.get(viewPager.getCurrentItem())).getAds();
			// Only the exact language code en selects the first event name; every other language
			// reports the second.
			if (Locale.getDefault().getLanguage().equals("en")) {
				MobclickAgent.onEvent(this, "click_support", recommandAd.getAdsName());			
			} else {
				MobclickAgent.onEvent(this, "click_zh_support", recommandAd.getAdsName());
			}
			String sourceString = this.getResources().getString(R.string.title);
			String adsName = recommandAd.getAdsName();
			// The ad name is wrapped in curly double quotes and followed by the support string.
			String hintString = "\u201c" + adsName + "\u201d" + this.getResources().getString(R.string.support);

			AlertDialog.Builder internetbuilder = new AlertDialog.Builder(this);
			internetbuilder.setTitle(sourceString).setMessage(hintString); 
			//设置确定按钮 并添加事件   
			internetbuilder.setPositiveButton(R.string.viewhistory, new SupportDownloadListener(this, recommandAd)).setNegativeButton(   
					this.getResources().getString(R.string.cancel), new SupportCancelListener(this,recommandAd));  
			//显示AlertDialog对象   
			internetbuilder.show();
			break;
		case R.id.buttonsupport:

			// Reused across clicks; because the user can't cancel it, it stays up until code
			// dismisses it.
			if(progressDialog==null){
				progressDialog = new ProgressDialog(this);
				progressDialog.setCancelable(false);
			}
			progressDialog.setMessage(this.getString(R.string.pleasewait));
			progressDialog.show();
			// Started on its own thread, so this handler returns while the wait dialog stays
			// shown.
			OfflineCheckThread t = new OfflineCheckThread(this);
			t.start();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected final void showRebootDialog(final Context context, final int instruct){
		// With that flag set, the device reboots at once through a root command, with no prompt.
		// Otherwise the dialog shows the given message with reboot and later buttons, and the
		// later button does nothing.
		if(FontApplication.getInstance().isLenovo()){
			FontInstaller.runRootCommand("reboot \n"); 
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);   
			builder.setTitle(R.string.title).setMessage(instruct);   
			builder.setPositiveButton(R.string.reboot, new RebootListener(this)).setNeutralButton(R.string.later_reboot, null);   
			builder.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	String googleCodeKey = "google-code";
	String ourServerKey = "our-server";
	String otherMarketKey = "other-market";
	String sourceKey = "source";
	String reasonKey = "reason";

}
