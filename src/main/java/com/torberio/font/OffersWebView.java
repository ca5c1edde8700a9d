/*
 * Shows offer and notification pages in a WebView that is built entirely in code. onCreate
 * assembles loadUrl from Intent extras and the Notify preferences, choosing between a feedback
 * page, a notification target and an offers URL. It builds the WebView only when offersTag is
 * OffersWebView and the URL starts with the server address. The page gets a JsBridge named
 * SDKUtils, an OfferWebViewClient and an OfferDownloadListener, and startDownload may close the
 * activity afterwards. The static exitFlag is shared across instances: back presses set it, and a
 * relaunch from history with it set hands control to the app saved in AppSettings.
 */
package com.torberio.font;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.List;
import java.util.Map;

public class OffersWebView extends Activity {
	/**
	 * Static, so it outlives each instance. A back press sets it when the saved and current
	 * activity names differ. onCreate clears it when a saved name exists and the current task's
	 * base activity is not the main activity.
	 */
	public static boolean exitFlag = false;

	String miniTitle = "";

	/**
	 * Kept as a string; only the exact value "true" makes startDownload finish the activity. It is
	 * read from the isFinshClose extra and forced to "true" for some notification URLs.
	 */
	String finishOnClose = "false";

	/**
	 * When false, the next back press that can still go back also finishes the activity and resets
	 * the flag to true.
	 */
	boolean closeOnBack = true;

	private String urlPath = "";

	private String notifyUrlPath = "";

	private String notifyId = "";

	private String urlParams = "";

	private String notifyUrlParams = "";

	private String notifyParams = "";

	private String clientPackage = "";

	LinearLayout container;

	private String userId = "";

	private String offersTag = ""; // 用来标识webview所加载的url

	private String offersUrl = "";

	private String activityFlag = "";

	String pendingFlag = "";

	private String showFlag = "";

	private String notifyTag = "";

	private String notifyAdTag = "";

	private String notifyDetail = "";

	private String notifyAdPackage = "";

	/**
	 * Shared across instances. It is loaded from SdkConfig when null or empty and dropped in
	 * onDestroy, so the next instance loads it again.
	 */
	static Map offerCache;

	String currentActivityName;

	String savedActivityName;

	/**
	 * Stays null unless onCreate gets past the URL check; onKeyDown, the menu and onResume all
	 * guard on it.
	 */
	private WebView webView = null;

	ProgressBar progressBar;

	String loadUrl = null;

	OfferItem offerInfo;

	String pendingUrl;

	String pendingUrlPath = "";

	String pendingParams = "";

	String pendingTitle;

	String[] urlArgs = null;

	ViewState helper = null;

	String offerName = "";

	private String offerId = "";

	File cacheFile = null;

	AlertDialog dialog = null;

	/**
	 * Joins every installed package name with no separator and stores the result under
	 * Package_Names in the Package_Name preferences. For example, packages a.b and c.d are stored
	 * as a.bc.d.
	 */
	private static void saveInstalledPackages(Context context) {
		PackageManager pam = context.getPackageManager();
		List<PackageInfo> list = pam.getInstalledPackages(0);
		String text = "";
		for (int i = 0; i < list.size(); i++) {
			PackageInfo pi = (PackageInfo) list.get(i);
			text = text + pi.packageName;
		}
		SharedPreferences sp = context.getSharedPreferences("Package_Name",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString("Package_Names", text);
		et.commit();
	}

	static void startDownload(OffersWebView view, Context context,
			OfferItem offer, String url, String title, String packageName) {
		try {
			// The id comes from OfferDownloader for this URL and is narrowed to int before the
			// download is started.
			int downloadId = (int) OfferDownloader.getDownloadId(context, url);
			new OfferDownloader().download(context, offer, url, packageName,
					downloadId, title);
			// Runs only after the download call returns; if an exception is thrown, the finish is
			// skipped as well.
			if (view.finishOnClose != null && "true".equals(view.finishOnClose)) {
				view.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			if ((offerCache == null) || (offerCache.size() == 0)) {
				offerCache = SdkConfig.getConfigMap(this);
			}

			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// URL wins over Offers_URL when both are present, because it is read second.
				if (bundle.getString("Offers_URL") != null) {
					offersUrl = bundle.getString("Offers_URL");
				}
				if (bundle.getString("URL") != null) {
					offersUrl = bundle.getString("URL");
				}
				// Notify_Id, ACTIVITY_FLAG and SHWO_FLAG are read only when UrlPath is present,
				// and Notify_Url_Params only when that path contains down_type.
				if (bundle.getString("UrlPath") != null) {
					notifyId = bundle.getString("Notify_Id");
					urlPath = bundle.getString("UrlPath");
					activityFlag = bundle.getString("ACTIVITY_FLAG");
					showFlag = bundle.getString("SHWO_FLAG");

					if (urlPath.contains("down_type")) {
						notifyUrlParams = bundle.getString("Notify_Url_Params");
					}
				}
				// The parameter tail is built by appending an optional &URL_PARAMS, then
				// publisher_user_id, an optional o_id and the current time as at. For example,
				// URL_PARAMS x=1, USER_ID u and o_id 7 give
				// &x=1&publisher_user_id=u&o_id=7&at=<millis>.
				urlParams = bundle.getString("URL_PARAMS", "");

				if (!StringUtils.isEmpty(urlParams)) {
					urlParams = "&" + urlParams;
				}

				clientPackage = bundle.getString("CLIENT_PACKAGE");
				userId = bundle.getString("USER_ID");
				finishOnClose = bundle.getString("isFinshClose");
				urlParams = urlParams + "&publisher_user_id=" + userId;

				try {
					offerId = bundle.getString("o_id");
					if (!StringUtils.isEmpty(offerId)) {
						urlParams = urlParams + "&o_id=" + offerId;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				urlParams = urlParams + "&at=" + System.currentTimeMillis();
				offersTag = bundle.getString("offers_webview_tag");
				offerName = bundle.getString("name");
				if (bundle.getString("MiniTitle") != null) {
					miniTitle = bundle.getString("MiniTitle");
				}
			}

			SharedPreferences spNotify = getSharedPreferences("Notify",
					MODE_PRIVATE);
			if (spNotify != null) {
				// The notification values come from the Notify preferences and default to empty
				// strings.
				notifyUrlPath = spNotify.getString("Notify_UrlPath", "");
				notifyTag = spNotify.getString("offers_webview_tag", "");
				notifyAdTag = spNotify.getString("NotifyAd_Tag", "");

				if (notifyAdTag != null) {
					if (notifyAdTag.equals("true")) {
						notifyDetail = spNotify.getString("Notify_Show_detail",
								"");
					}
				}

				if (!StringUtils.isEmpty(notifyAdPackage)) {
					notifyAdPackage = spNotify.getString("Notify_Ad_Package",
							"");
				}

				if (notifyUrlPath.contains("down_type")) {
					notifyParams = spNotify.getString("Notify_UrlParams", "");
					notifyParams = notifyParams + "&at="
							+ System.currentTimeMillis();
				}
			}

			ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<RunningTaskInfo> recentTasks = manager.getRunningTasks(2);
			RunningTaskInfo currentTask = recentTasks.get(0);
			ComponentName currentActivity = currentTask.baseActivity;
			currentActivityName = currentActivity.getShortClassName();
			SharedPreferences sp = getSharedPreferences("AppSettings",
					MODE_PRIVATE);
			savedActivityName = sp.getString("short_className", "");
			String packageName = SdkConfig.getMainActivityName(this);
			// packageName2 keeps the text from the last dot onward, dot included. For example,
			// com.x.Main gives .Main, which is then searched for in the current base activity's
			// short name.
			int index = packageName.lastIndexOf(".");
			String packageName2 = packageName.substring(index,
					packageName.length());

			if (!StringUtils.isEmpty(savedActivityName)
					&& !currentActivityName.contains(packageName2)) {
				exitFlag = false;
			}

			// when reopened from the recent apps list, return to the saved app instead
			int intentFlags = getIntent().getFlags();
			// Both conditions are needed: the launch came from the recent-apps history, and an
			// earlier back press set exitFlag. The saved app is started only if its package and
			// class are non-blank and the class is not OffersWebView itself. finish() is called
			// first, but the rest of onCreate still runs.
			if ((intentFlags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
					&& exitFlag) {
				String savedPackageName = sp.getString("packageName", "");
				String savedClassName = sp.getString("className", "");
				super.onCreate(savedInstanceState);

				if (!"".equals(savedPackageName.trim())
						&& !"".equals(savedClassName.trim())
						&& !savedClassName.contains("OffersWebView")) {
					finish();
					try {
						Intent i = this.getPackageManager()
								.getLaunchIntentForPackage(savedPackageName);
						if (i != null)
							OffersWebView.this.startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			if ("feedback".equals(activityFlag)) {
				loadUrl = urlPath + "?" + urlParams;
			} else if (StringUtils.isEmpty(offersTag)) {
				if (notifyUrlPath.contains("down_type")) {
					// For down_type paths, a NotifyAd_Tag of "true" appends the user and the time,
					// and closes on download unless Notify_Show_detail holds a value other than
					// false. A tag of "false" appends the stored notification params and always
					// closes on download.
					if (notifyAdTag.equals("true")) {
						offersTag = notifyTag;

						loadUrl = notifyUrlPath + "&publisher_user_id="
								+ userId + "&at=" + System.currentTimeMillis();

						if (StringUtils.isEmpty(notifyDetail)
								|| notifyDetail.equals("false")) {
							finishOnClose = "true";
						}

					} else if (notifyAdTag.equals("false")) {
						offersTag = notifyTag;
						loadUrl = notifyUrlPath + "&" + notifyParams;
						finishOnClose = "true";
					}
				} else {
					offersTag = notifyTag;
					// Notifications that are not downloads pass notifyId as the nyid parameter.
					loadUrl = notifyUrlPath + "?nyid=" + notifyId + notifyParams;
				}
			} else {
				if (offersUrl.indexOf("?") >= 0) {
					loadUrl = this.offersUrl + urlParams;
				} else {
					loadUrl = this.offersUrl + "?a=1" + urlParams;
				}
			}

			// Spaces are the only characters encoded here.
			loadUrl = loadUrl.replaceAll(" ", "%20");

			// Everything below runs only for the OffersWebView tag; for any other tag onCreate
			// sets no content view at all.
			if (!StringUtils.isEmpty(offersTag)
					&& offersTag.equals("OffersWebView")) {
				// Only the offers server's own pages are loaded, with JavaScript and the bridge.
				if (!loadUrl.startsWith(DeviceInfo.getServerUrl())) {
					finish();
					return;
				}
				// requestWindowFeature must come before setContentView, which is why it precedes
				// both layout branches.
				requestWindowFeature(Window.FEATURE_NO_TITLE);

				RelativeLayout parentLayout = new RelativeLayout(this);

				webView = new WebView(this);
				progressBar = new ProgressBar(this, null,
						android.R.attr.progressBarStyleInverse);
				progressBar.setEnabled(true);
				progressBar.setVisibility(View.VISIBLE);

				WebSettings webSettings = webView.getSettings();

				// With an activity flag, the WebView sits in a RelativeLayout sized by the notify
				// or feedback params, and feedback also locks the screen to portrait. Without a
				// flag, it fills a RelativeLayout wrapped in a vertical LinearLayout. In both
				// cases the progress bar is centred over the page.
				if (!StringUtils.isEmpty(activityFlag)) {
					RelativeLayout.LayoutParams parentParams = null;
					RelativeLayout.LayoutParams webViewParams = null;
					RelativeLayout.LayoutParams progressParams = null;

					if ("notify".equals(activityFlag)) {
						parentParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						webViewParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.FILL_PARENT);
					}

					if ("feedback".equals(activityFlag)) {
						parentParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						webViewParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.FILL_PARENT);
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}

					progressParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);

					webView.setId(2);

					webView.setLayoutParams(webViewParams);
					progressBar.setLayoutParams(progressParams);
					parentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					webViewParams.addRule(RelativeLayout.ABOVE, 1);
					progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					parentLayout.addView(webView, webViewParams);
					parentLayout.addView(progressBar, progressParams);

					setContentView(parentLayout);
				} else {
					webView.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
					RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);

					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
					parentLayout.setGravity(Gravity.CENTER);
					RelativeLayout.LayoutParams progressParams = null;
					progressParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					parentLayout.addView(webView, webViewParams);
					parentLayout.addView(progressBar, progressParams);
					layout.addView(parentLayout, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					setContentView(layout);
				}

				if (SdkConfig.transparentBackground) {
					// A colour value of 0 is fully transparent.
					webView.setBackgroundColor(0);
				}

				webView.setWebViewClient(new OfferWebViewClient(this));
				JsBridge jsb = new JsBridge(this);
				// Both calls share one try, so if registering the SDKUtils bridge throws,
				// JavaScript is never enabled.
				try {
					webView.addJavascriptInterface(jsb, "SDKUtils");
					webSettings.setJavaScriptEnabled(true);
				} catch (Exception e) {
				}

				// Mode 2 is WebSettings.LOAD_NO_CACHE, so pages always come from the network.
				webSettings.setCacheMode(2);
				try {
					WebView.enablePlatformNotifications();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Style 0 is View.SCROLLBARS_INSIDE_OVERLAY.
				webView.setScrollBarStyle(0);
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				webView.setWebChromeClient(new WebChromeClient());
				webView.loadUrl(loadUrl);
				// Downloads started by the page go to OfferDownloadListener, which is attached
				// after loading begins.
				webView.setDownloadListener(new OfferDownloadListener(this));

				SharedPreferences sp_ = getSharedPreferences("Package_Name",
						MODE_PRIVATE);
				String packageNames_ = sp_.getString("Package_Names", "");
				if (packageNames_ == "")
					saveInstalledPackages(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The first item reloads the starting loadUrl and the second closes the activity;
		// onOptionsItemSelected maps both ids.
		menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, "返回首页").setIcon(
				android.R.drawable.ic_menu_revert);
		menu.add(Menu.NONE, Menu.FIRST + 1, Menu.FIRST + 1, "关闭").setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		try {
			if (webView != null) {
				// History and the whole cache, disk included, are cleared before destroy, and
				// offerCache is dropped so a later instance reloads it.
				webView.clearHistory();
				webView.clearCache(true);
				webView.destroy();
				paused = false;
			}

			offerCache = null;
			finish();

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// All back handling needs a WebView; without one, keys go to the default handler. Every
		// key press also clears the in-memory cache, since false keeps disk files.
		if (webView != null) {
			webView.clearCache(false);
			// A back press while the saved and current activity names differ sets exitFlag for a
			// later launch from history.
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (!savedActivityName.equals(currentActivityName))) {
				exitFlag = true;
			}

			// With history, the WebView goes back and ViewState.navigatedBack records it. Without
			// history, the next check finishes the activity.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView.canGoBack())) {
				if (!closeOnBack) {
					finish();
					closeOnBack = true;
				}
				webView.goBack();
				ViewState.navigatedBack = true;
				return true;
			}

			if ((keyCode == KeyEvent.KEYCODE_BACK) && (!webView.canGoBack())) {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			// Reloads the original starting URL, not the current page.
			if ((webView != null) && (!StringUtils.isEmpty(loadUrl))) {
				webView.loadUrl(loadUrl);
			}
			break;
		case Menu.FIRST + 1:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Set in onPause and cleared in onResume and in onDestroy.
	 */
	private boolean paused = false;

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (paused) {
			paused = false;
			// Only pages whose original URL contains the main or backup host followed by / are
			// reloaded. The reload goes to loadUrl, so in-site navigation is reset after
			// returning.
			if (webView != null && !StringUtils.isEmpty(webView.getOriginalUrl())) {
				if (webView.getOriginalUrl().contains(
						DeviceInfo.getHost() + "/")
						|| webView.getOriginalUrl().contains(
								DeviceInfo.getBackupHost() + "/")) {
					webView.loadUrl(loadUrl);
				}
			}
		}
		super.onResume();
	}
}
