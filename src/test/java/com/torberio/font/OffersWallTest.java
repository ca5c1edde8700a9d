/*
 * Robolectric tests that run the app against the test server through the AppRunner helpers. They
 * cover the recommend wall opened from the grid cell whose software id is "tuijian", with its
 * detail screen and download, and the ImageLoader keeping images apart by URL. They also cover
 * AdsActivity's offers and the daily count they raise in the "downloadSp" preferences, how
 * OffersWebView builds or refuses its URL, and the dialog on the first back press. Anything that
 * loads in the background is polled with AppRunner.waitFor and a limit in milliseconds, and the
 * assertTrue around each wait fails if the condition does not hold in time. The private helpers
 * build AdsActivity directly, fake the system task list, press back without key dispatch and
 * search the MobclickAgent log.
 */
package com.torberio.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorvarex.escore.recommendwall.ShowWallRecommendActivity;
import com.dorvarex.escore.recommendwall.WallAdapter;
import com.dorvarex.escore.recommendwall.WallItemView;
import com.dorvarex.escore.sdk.download.ImageLoader;
import com.dorvarex.escore.sdk.view.DetailActivity;
import com.dorvarex.escore.sdk.widget.UiText;
import com.dorvarex.escore.sdk.widget.WallInfo;
import com.torberio.font.model.SupportSoftware;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Issue 10: the recommend wall of the Apps tab, the offers that raise the daily download limit
 * (AdsActivity, OffersWebView) and the pop ad of the first back press, against stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class OffersWallTest {

	@Test
	public void wallListsTheServersAppsAndADownloadWritesTheFile() {
		MainActivity main = AppRunner.launch();
		final GridView grid = (GridView) main.findViewById(R.id.fontfamily_grid);
		// The grid gets its entries from the server, so the test waits up to 20 s for at least one
		// before searching it.
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() > 0;
			}
		}, 20000));
		// The loop does not break, so the last cell whose id is "tuijian" wins; cell stays -1 if
		// there is none.
		int cell = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("tuijian".equals(((SupportSoftware) grid.getAdapter().getItem(i)).getSoftwareId())) {
				cell = i;
			}
		}
		// Passes a freshly built cell view, its position and its item id to performItemClick, as a
		// real tap on the grid would.
		click(grid, cell);
		// AppRunner.next returns the activity that the given one started, which here must be the
		// wall.
		Activity wall = AppRunner.next(main);
		assertTrue(wall instanceof ShowWallRecommendActivity);
		final ListView list = AppRunner.find(wall.getWindow().getDecorView(), ListView.class);
		// The list has header views, so its adapter is a HeaderViewListAdapter; unwrapping it
		// reaches the WallAdapter and its getWallInfos.
		final WallAdapter apps = (WallAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The server's wall lists three apps; the count is awaited because they arrive after the
		// screen opens.
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return apps.getCount() == 3;
			}
		}, 20000));
		// A null convertView makes the adapter build a new row, whose fields (icon, itemRoot,
		// actionArea) the test then drives.
		final WallItemView row = (WallItemView) apps.getView(0, null, list);
		// The texts of the row's views, joined by AppRunner.texts: category and size, name,
		// description, then the UiText.freeDownload label.
		assertEquals("Tools|120KB | Note Pad | Plain notes, saved as you type. | " + UiText.freeDownload,
				AppRunner.texts(row));
		// The icon is set only once its image has loaded, so the test polls until the drawable
		// holds a bitmap.
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((BitmapDrawable) row.icon.getDrawable()).getBitmap() != null;
			}
		}, 20000));

		// Tapping the row body, not the action area, opens DetailActivity for the same app.
		row.itemRoot.performClick();
		Activity detail = AppRunner.next(wall);
		assertTrue(detail instanceof DetailActivity);
		assertTrue(AppRunner.texts(detail.getWindow().getDecorView()).contains("Note Pad"));

		// The action area starts the download of the first WallInfo, which the wait below then
		// follows.
		row.actionArea.performClick();
		final WallInfo app = (WallInfo) apps.getWallInfos().get(0);
		// The wait lasts until the WallInfo's state is 2; the checks after it need the whole file
		// on disk and the progress at 100.
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.state == 2;
			}
		}, 20000));
		File file = new File(app.downloadInfo.savePath);
		// Only the parent folder and file name are compared, so the storage root does not matter:
		// the file goes into download_yjf and is named by its package.
		assertEquals("download_yjf/com.example.wall.notepad.apk",
				file.getParentFile().getName() + "/" + file.getName());
		// Total and downloaded size both equal the file length, so the download ended complete
		// with nothing missing or extra.
		assertEquals(file.length(), app.downloadInfo.totalSize);
		assertEquals(file.length(), app.downloadInfo.downloadedSize);
		assertEquals(100, app.progress);
		assertEquals("Note Pad" + UiText.downloadComplete, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wallImagesOfOneFileNameStayApart() {
		// No activity is launched here, so the server is started and storage mounted by hand
		// before ImageLoader runs.
		AppRunner.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		String img = context.getString(R.string.server_url) + "img/";
		ImageView small = new ImageView(context);
		ImageView large = new ImageView(context);
		// Both URLs end in icon.png; a cache keyed by file name alone would hand the 40-pixel
		// image to the second view.
		ImageLoader.INSTANCE.display(context, img + "40x40/icon.png", small, 0, 0);
		assertEquals(40, bitmapWidth(small));
		ImageLoader.INSTANCE.display(context, img + "60x60/icon.png", large, 0, 0);
		assertEquals(60, bitmapWidth(large));
	}

	private static int bitmapWidth(final ImageView view) {
		// Polls until the view's BitmapDrawable holds a bitmap, then returns that bitmap's width
		// in pixels.
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
			}
		}, 20000));
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void offersListAndEachFirstInstallOfADownloadedOfferRaisesTheDaysCount() {
		MainActivity main = AppRunner.launch();
		// AppRunner.offers gives the offer ListView of the AdsActivity that offers(main) builds.
		final ListView list = AppRunner.offers(offers(main));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Weather Now | 0.3MB | Today's weather and the week ahead. | Download", AppRunner.texts(row));
		assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.preview)).getDrawable()).getBitmap());

		// downloadOffer taps the download of row 0 and must report that the weather package was
		// fetched.
		assertTrue(AppRunner.downloadOffer(list, 0, "com.example.offers.weather"));
		// A first install (false) of a downloaded offer is what raises the count.
		AppRunner.install(main, "com.example.offers.weather", false);
		// Polls until the stored count reaches 1.
		assertTrue(AppRunner.adsCountReaches(main, 1));
		SharedPreferences counts = main.getSharedPreferences("downloadSp", Context.MODE_PRIVATE);
		// The count is kept with today's date as yyyyMMdd under dlAdsTimeKey, so it applies to the
		// current day only.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), counts.getString("dlAdsTimeKey", ""));
		// One credited offer does not yet show ads_limit_lifted; the second one does below.
		assertFalse(ShadowToast.showedToast(main.getString(R.string.ads_limit_lifted)));

		// The same install again, an offer installed before its download, then a reinstall of it
		// once downloaded: none is credited.
		AppRunner.install(main, "com.example.offers.weather", false);
		// calc is installed before it is downloaded; settle(0) runs what is pending before the
		// download starts.
		AppRunner.install(main, "com.example.offers.calc", false);
		AppRunner.settle(0);
		assertTrue(AppRunner.downloadOffer(list, 1, "com.example.offers.calc"));
		// true marks this install as a reinstall, which the comment above says is not credited.
		AppRunner.install(main, "com.example.offers.calc", true);
		// A full second lets any credit that is still on its way arrive before the count is
		// checked.
		AppRunner.settle(1000);
		assertEquals(1, counts.getInt("dlAdsCountKey", 0));

		// A first install of calc, now downloaded, raises the count to 2 and brings up the
		// ads_limit_lifted toast.
		AppRunner.install(main, "com.example.offers.calc", false);
		assertTrue(AppRunner.adsCountReaches(main, 2));
		assertTrue(ShadowToast.showedToast(main.getString(R.string.ads_limit_lifted)));
	}

	@Test
	public void offerPageOpensInOffersWebViewWhoseDownloadSavesThePackage() {
		MainActivity main = AppRunner.launch();
		Activity ads = offers(main);
		ListView list = AppRunner.offers(ads);
		// Any code that reads the running tasks now sees OffersWebView in front of the app's task.
		offersPageOnTop(main);

		// Row 2's download button opens OffersWebView rather than fetching a package itself.
		list.getAdapter().getView(2, null, list).findViewById(R.id.download).performClick();
		Activity page = AppRunner.next(ads);
		assertTrue(page instanceof OffersWebView);
		WebView web = AppRunner.find(page.getWindow().getDecorView(), WebView.class);
		// The loaded URL is the offer page with "a=1&app_id=" added; only the prefix is checked
		// because the id's value follows.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(main.getString(R.string.server_url)
				+ "offers/page/3?a=1&app_id="));
		// The page can call into the app through the "SDKUtils" JavaScript interface.
		assertNotNull(shadowOf(web).getJavascriptInterface("SDKUtils"));

		// The page's link to the package: the web view hands the download to its listener.
		String apk = main.getString(R.string.server_url) + "offers/apk/3.apk";
		// The listener is called directly with the package MIME type, as a link on the page would
		// do.
		shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 0);
		// The saved file is named by the package, not by the URL's "3.apk", and lies under
		// "offers" on external storage; the installer must be opened for it.
		assertTrue(AppRunner.installerOpened(new File(Environment.getExternalStorageDirectory(),
				"offers/com.example.offers.quotes.apk")));
	}

	@Test
	public void offersWebViewLoadsOnlyTheServersPages() {
		MainActivity main = AppRunner.launch();
		offersPageOnTop(main);
		String server = main.getString(R.string.server_url);
		// Both launches share these extras; each copy adds only its own URL.
		Intent open = new Intent(main, OffersWebView.class).putExtra("offers_webview_tag", "OffersWebView")
				.putExtra("USER_ID", "u1");
		// Opened without URL_PARAMS: the query goes on with the user id.
		Activity page = Robolectric.buildActivity(OffersWebView.class,
				new Intent(open).putExtra("URL", server + "offers/page/3")).setup().get();
		WebView web = AppRunner.find(page.getWindow().getDecorView(), WebView.class);
		// Without URL_PARAMS, "a=1", publisher_user_id from USER_ID and an "at" parameter go onto
		// the query.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server + "offers/page/3?a=1&publisher_user_id=u1&at="));
		// A page elsewhere is not loaded.
		page = Robolectric.buildActivity(OffersWebView.class,
				new Intent(open).putExtra("URL", "http://example.com/offers/page/3")).setup().get();
		// For a host other than the server's, the activity finishes in setup and never creates a
		// WebView.
		assertTrue(page.isFinishing());
		assertNull(AppRunner.find(page.getWindow().getDecorView(), WebView.class));
	}

	@Test
	public void firstBackPressShowsThePopAdOnce() {
		MainActivity main = AppRunner.launch();
		// The root prompt is dismissed first, so the latest dialog after the back press can only
		// be the pop ad.
		answerRootPrompt();
		pressBack(main);
		AlertDialog pop = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(pop.isShowing());
		assertEquals("Ad", shadowOf(pop).getMessage());
		// Showing the pop ad logs "event wanpuchaping_show" at debug level under MobclickAgent.
		assertTrue(logged("event wanpuchaping_show"));
		// The first press shows the quit_tips toast and keeps the activity open.
		assertEquals(main.getString(R.string.quit_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		pop.dismiss();
		// With the ad dismissed, a second back press finishes the activity and does not show the
		// ad again.
		pressBack(main);
		assertTrue(main.isFinishing());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void onlineParamDaoyoudaoBackFalseKeepsThePopAdAway() {
		// The value is committed before launch, so it is already stored when MainActivity starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit()
				.putString("daoyoudao_back", "false").commit();
		MainActivity main = AppRunner.launch();
		AlertDialog rootPrompt = answerRootPrompt();
		pressBack(main);
		// No new dialog came up: the latest is still the root prompt, and only the toast appears.
		assertSame(rootPrompt, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(main.getString(R.string.quit_tips), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The back key as the activity receives it. (Robolectric's window is not in touch mode, so its
	 * focused tab strip would take a dispatched key first, as on a D-pad device.)
	 */
	private static void pressBack(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The system's task list: the app's task with the offers page on top. */
	private static void offersPageOnTop(Context context) {
		// A single task, started from LauncherActivity, with OffersWebView as its top activity.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(context, LauncherActivity.class);
		task.topActivity = new ComponentName(context, OffersWebView.class);
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/** Closes the root prompt the first start shows (the device is not rooted). */
	private static AlertDialog answerRootPrompt() {
		// Returns the prompt so that a test can later check that no other dialog has replaced it.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.dismiss();
		return prompt;
	}

	/** AdsActivity, started with the Intent the daily-limit dialog's AdsOpenListener sends. */
	private static Activity offers(MainActivity main) {
		// setup() takes the activity through create, start and resume, so its list is in place on
		// return.
		return Robolectric.buildActivity(AdsActivity.class, new Intent(main, AdsActivity.class)).setup().get();
	}

	private static void click(AdapterView<?> view, int position) {
		view.performItemClick(view.getAdapter().getView(position, null, view), position,
				view.getAdapter().getItemId(position));
	}

	private static boolean logged(String message) {
		// Only debug entries whose text equals the message exactly count.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			if (item.type == Log.DEBUG && item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

}
