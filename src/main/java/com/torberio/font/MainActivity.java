/*
 * Hosts the app's main screen. onCreate starts the download service, initializes the analytics and
 * ad SDKs, places the options fragment and builds a tabbed ViewPager whose adapter depends on the
 * device language. A submitted search runs a FontSearchTask with this activity as its callback:
 * showResults parks the list on the FontApplication singleton, then onSearchFinished opens
 * SearchResultActivity to read it. The back key uses a two-press exit, where the first press arms
 * backPressCount and a timer resets it after five seconds. A broadcast receiver lives between
 * onStart and onStop, and a launcher shortcut and root dialog are issued on the first resume only.
 */
package com.torberio.font;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.widget.SearchView;
import com.cylavik.client.tools.download.DownloadTaskService;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.torberio.font.adapter.TabPagerAdapter;
import com.torberio.font.adapter.TabPagerAdapterAlt;
import com.torberio.font.fragments.OptionsFragment;
import com.torberio.font.install.FontDownloadManager;
import com.torberio.font.loader.FontSearchTask;
import com.torberio.font.loader.SearchCallback;
import com.torberio.font.textconvert.AppRater;
import com.torberio.font.textconvert.CrashHandler;
import com.torberio.font.textconvert.NetworkUtils;
import com.torberio.font.textconvert.UmengInitializer;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class MainActivity extends SherlockFragmentActivity implements
		View.OnClickListener, SearchView.OnQueryTextListener,
		SearchView.OnSuggestionListener, SearchCallback {

	/**
	 * @see SearchView.OnQueryTextListener#onQueryTextChange(String)
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves text changes to the SearchView's default handling, so nothing is
		// filtered while typing.
		return false;
	}

	@Override
	public final void showResults(List fonts) {
		// The list goes on the application singleton rather than into the Intent, so
		// SearchResultActivity must read it from there; each search replaces the previous list
		// rather than merging with it.
		FontApplication.getInstance().searchResults = fonts;
	}

	@Override
	public final void onSearchFinished() {
		// Called after showResults has stored the list, so the result screen finds it on the
		// application object.
		Intent intent = new Intent(MainActivity.this, SearchResultActivity.class);
		startActivity(intent);
	}

	/**
	 *
	 * @see SearchView.OnQueryTextListener#onQueryTextSubmit(String)
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		// A fresh task is built for each submitted query and given this activity as its
		// SearchCallback, so results come back through showResults and onSearchFinished.
		FontSearchTask task = new FontSearchTask(this);
		task.execute(query);
		// Returning false also lets the SearchView carry out its default submit action.
		return false;
	}

	/**
	 *
	 * @see SearchView.OnSuggestionListener#onSuggestionClick(int)
	 */
	@Override
	public boolean onSuggestionClick(int position) {
		// Suggestion clicks and selections fall through to the SearchView's default handling.
		return false;
	}

	/**
	 *
	 * @see SearchView.OnSuggestionListener#onSuggestionSelect(int)
	 */
	@Override
	public boolean onSuggestionSelect(int position) {
		return false;
	}

	private FragmentPagerAdapter pagerAdapter;

	/**
	 * Counts back presses since the last timer reset: 0 means the next back press shows the exit
	 * tip, and 1 means it finishes the activity.
	 */
	int backPressCount;

	boolean backPending = false;

	com.jalvatia.JalvatiaManager adManager;

	/**
	 * A new receiver is created in every onStart and unregistered in onStop, so it is non-null
	 * whenever the activity is started.
	 */
	private UpdateNoticeReceiver statusReceiver;

	/**
	 * Loaded in onCreate from the downloadSp preferences under adsCountKeyName, with 0 as the
	 * default.
	 */
	private int adsCount;

	private SharedPreferences prefs;

	private String adsCountKeyName = "dlAdsCountKey";

	private String adsTimeKeyName = "dlAdsTimeKey";

	/**
	 * 用来取当前的时间格式化成一定的格式(yyyyMMdd)
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	private long lastBackTime = 0L;

	/**
	 * Limits the exit pop ad to one showing per activity instance. It is set by the first
	 * qualifying back press and cleared again only in onDestroy.
	 */
	private boolean exitPromptShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Installed before anything else, so uncaught exceptions thrown during the rest of startup
		// already reach CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {
			MobclickAgent.onEvent(MainActivity.this, "online_user");
		}

		// The ad SDK is initialized and adManager obtained only when a network is available.
		// Otherwise adManager stays null, which onDestroy checks before releasing it.
		if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {
			try {
				SdkConfig.init("YOUR_AD_APP_ID", "google", this);
				if (adManager == null) {
					adManager = com.jalvatia.JalvatiaManager.getInstance(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onCreate(savedInstanceState);

		// Starts DownloadTaskService as its own service; nothing in this class stops it.
		Intent it = new Intent(this, DownloadTaskService.class);
		startService(it);

		com.dorvarex.escore.sdk.SdkInitializer.create(this, null).init("YOUR_SCORE_APP_ID",
				"YOUR_SCORE_APP_SECRET", "YOUR_SCORE_PUBLISHER_ID", "");

		// Set true here and false in onDestroy, so the flag tracks whether this activity is alive.
		FontApplication.getInstance().setFontsLoaded(true);

		setContentView(R.layout.main);

		prefs = getSharedPreferences("downloadSp", Context.MODE_PRIVATE);
		adsCount = prefs.getInt(adsCountKeyName, 0);
	
		OptionsFragment optionFragment = new OptionsFragment(this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.options_fragment_layout, optionFragment)
				.commit();

		com.umeng.fb.UMFeedbackService.enableNewReplyNotification(getApplicationContext(), com.umeng.fb.NotificationType.NotificationBar);

		MobclickAgent.updateOnlineConfig(this);
		UmengInitializer.initAnalytics(this);

		SharedPreferences spReference = getSharedPreferences("startCount",
				Context.MODE_PRIVATE);

		try {
			// Passes the launch-count preferences and the localized dialog strings. If any string
			// resource is missing, getString throws before appLaunched runs, and the catch means
			// the rating prompt is simply not set up.
			AppRater.appLaunched(MainActivity.this, spReference, getResources()
					.getString(R.string.rate_title),
					getResources().getString(R.string.rate_msg), getResources()
							.getString(R.string.rate_rate_now), getResources()
							.getString(R.string.rate_remind_me_later),
					getResources().getString(R.string.rate_no_thanks));
		} catch (Resources.NotFoundException e) {
		}

		String lan = Locale.getDefault().getLanguage();

		// Every language other than zh and tw gets TabPagerAdapterAlt and keeps three pages off
		// screen, while zh and tw get TabPagerAdapter and keep four. For example, a device set to
		// en uses the Alt adapter. Both cases open on the second tab, index 1.
		if (!(lan.equals("zh") || lan.equals("tw"))) {
			pagerAdapter = new TabPagerAdapterAlt(getSupportFragmentManager(),
					this);
			ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
			pager.setAdapter(pagerAdapter);
			pager.setOffscreenPageLimit(3);
			TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.titles);
			indicator.setViewPager(pager);
			pager.setCurrentItem(1);
		} else {
			pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
			ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
			pager.setAdapter(pagerAdapter);
			pager.setOffscreenPageLimit(4);
			TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.titles);
			indicator.setViewPager(pager);
			pager.setCurrentItem(1);
		}
	}

	@Override
	protected void onDestroy() {
		com.dorvarex.escore.sdk.SdkInitializer.create(this, null);
		com.dorvarex.escore.sdk.SdkInitializer.release();
		
		exitPromptShown = false;

		FontDownloadManager.getInstance(this).shutdown();
		
		// If the application reports something pending at shutdown, menuPic=true is written to the
		// newNotify preferences so that state outlives this activity.
		if (FontApplication.getInstance().isPending()) {
			SharedPreferences newSp = getSharedPreferences("newNotify",
					MODE_PRIVATE);
			SharedPreferences.Editor newSpEt = newSp.edit();
			newSpEt.putBoolean("menuPic", true);
			newSpEt.commit();
		}

		FontApplication.getInstance().setFontsLoaded(false);
			
		// The manager is released only under the same network condition used when it was created,
		// and only if it was actually obtained.
		if (NetworkUtils.isNetworkAvailable(this)) {
			try {
				if (adManager != null) {
					adManager.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPending = false;

			// A missing or empty remote config value is treated as "true", so the exit ad is
			// considered unless the config holds some other value.
			String isCheck = MobclickAgent.getConfigParams(this, "daoyoudao_back");
			if (isCheck == null || "".equals(isCheck)) {
				isCheck = "true";
			}

			// A second press inside the five-second window finishes the activity and resets the
			// counter.
			if (backPressCount == 1) {
				finish();
				backPressCount = 0;
			} else {

				// Example trace: on the first back press with a network, a config of "true" and no
				// prompt shown yet, the pop ad is attempted, the events are logged and
				// exitPromptShown becomes true. Later first presses skip the ad but still show the
				// tip.
				if (exitPromptShown == false && "true".equals(isCheck)
						&& NetworkUtils.isNetworkAvailable(this)) {
					try {
						SdkConfig.getInstance(this).showPopAd(this);
						SdkConfig.getInstance(this);
						if (SdkConfig.isPopAdShown(this)) {
							MobclickAgent.onEvent(MainActivity.this, "wanpuchaping_show");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					MobclickAgent.onEvent(MainActivity.this, "daoyoudao_show");
					exitPromptShown = !exitPromptShown;
				}

				Toast.makeText(MainActivity.this, R.string.quit_tips,
						Toast.LENGTH_LONG).show();
				// Arms the exit. MainUpdateTask calls onTimerFired after 5000 ms to reset the
				// counter, so a press after five seconds shows the tip again instead of quitting.
				backPressCount++;
				Timer timer = new Timer();
				timer.schedule(new MainUpdateTask(MainActivity.this), 5000);
			}
			// Back is always consumed here, so the default back behaviour never runs.
			return true;
		}
		// the search key is consumed without further action
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(MainActivity.this, "click_search");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// 设置快捷方式 安装起来只设置了这一次
		SharedPreferences sp = getSharedPreferences("startCount", MODE_PRIVATE);
		// A startNum of 0 marks the first resume after install. It is raised to 1 at once, so the
		// shortcut and root dialog are issued only once while these preferences exist.
		int num = sp.getInt("startNum", 0);

		if (num == 0) {
			SharedPreferences.Editor editor = getSharedPreferences("startCount", MODE_PRIVATE).edit();
			num++;
			editor.putInt("startNum", num).commit();

			FontApplication.getInstance();
			// The shortcut relaunches LauncherActivity. NEW_TASK with CLEAR_TOP brings that
			// activity to the front of a new or cleared task when the shortcut is tapped.
			Intent shortcutIntent = new Intent();
			shortcutIntent.setClassName(this,
					"com.torberio.font.LauncherActivity");
			shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Intent intent = new Intent();
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

			String title = getString(R.string.app_name);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
					this, R.drawable.app_icon);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

			// The shortcut is requested by broadcasting the launcher's INSTALL_SHORTCUT action,
			// with the target intent, name and icon carried as extras.
			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			sendBroadcast(intent);
			
			FontApplication application = FontApplication.getInstance();
			// The dialog is offered only when all four device checks on the application return
			// false; showRootDialog repeats the same test.
			if (!(application.isXiaomi() || application.isSamsung()
					|| application.isRooted() || application.isMiui())) {
				showRootDialog();
			}
		}

	}

	/** Called by MainUpdateTask when the exit prompt times out. */
	final void onTimerFired() {
		backPressCount = 0;
	}

	public final void showRootDialog() {
		// The event is logged on every call, even when the checks below suppress the dialog.
		MobclickAgent.onEvent(this, "root_popup");

		FontApplication application = FontApplication.getInstance();
		boolean shouldShow = !(application.isSamsung()
				|| application.isMiui() || application.isXiaomi() || application
				.isRooted());

		if (shouldShow) {
			// The positive button goes to MainRootToolListener and the negative button to
			// MainHelpListener, and both receive this activity.
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.list_item_install_font_tips)
					.setMessage(R.string.list_item_install_font_content)
					.setPositiveButton(R.string.root_popup_root_use,
							new MainRootToolListener(this))
					.setNegativeButton(R.string.root_popup_root_help,
							new MainHelpListener(this)).show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The four listed actions are received only while the activity is started.
		IntentFilter filter = new IntentFilter();
		filter.addAction("loadFontFinish");
		filter.addAction("deleteFontFinish");
		filter.addAction("getRoot");
		filter.addAction("com.update.info");
		statusReceiver = new UpdateNoticeReceiver(this);
		registerReceiver(statusReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with registerReceiver in onStart; statusReceiver is the instance that was
		// registered there.
		unregisterReceiver(statusReceiver);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
