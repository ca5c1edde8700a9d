/*
 * Robolectric tests with native graphics that follow a font from the online preview to its
 * installed files. OnlinePreviewActivity is opened from a catalogue row, a banner or a search
 * result; previewButton starts the download, and the activity finishing marks the end of download
 * and install. The tests then check the files under FontPaths.FONT_DIR, getSystemFonts, the
 * notification keyed by font id and the next activity. State shared between tests is reset on both
 * sides: @Before empties FONT_DIR (one folder for the whole JVM), and @After clears the server's
 * system properties and removes every download task. start() must be used instead of
 * AppRunner.launch wherever a download runs, because it creates the DownloadTaskService.
 */
package com.torberio.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.cylavik.client.tools.download.DownloadTaskService;
import com.cylavik.client.tools.download.db.DownloadInfo;
import com.torberio.font.install.FontRepository;
import com.torberio.font.model.FontCategory;
import com.torberio.font.model.FontInfo;
import com.torberio.font.server.StubServer;
import com.torberio.font.textconvert.FontPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Issue 5: the online preview opened from a catalogue row, a banner and a search result, and its
 * download (progress, pause/resume, backup address, daily limit) up to the installed font.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineFontTest {

	/** Mounts the SD card; no font is downloaded yet today (FONT_DIR is one folder for the JVM). */
	@Before
	public void mountStorageWithNoFonts() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// listFiles returns null when the folder does not exist yet, which the loop condition
		// allows for.
		File[] files = new File(FontPaths.FONT_DIR).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	@After
	public void clear() {
		// These properties change the test server's behaviour; clearing them keeps a failing or
		// slowed server from reaching the next test.
		System.clearProperty("stubserver.failPrimary");
		System.clearProperty("stubserver.rate");
		// toArray takes a snapshot, so removing tasks does not change the collection being looped
		// over.
		for (Object task : FontApplication.getInstance().getDownloadManager().getTasks().toArray()) {
			FontApplication.getInstance().getDownloadManager().removeTask(((DownloadInfo) task).getId());
		}
	}

	@Test
	public void catalogueRowDownloadInstallsFontAndOpensLocalPreview() throws Exception {
		MainActivity main = start();
		// Row 2 counts among the visible rows; openFromCatalogue adds the first visible position.
		final OnlinePreviewActivity preview = openFromCatalogue(main, 2);
		final FontInfo font = preview.font;
		// Waits until the thumbnail file exists and the loading spinner is gone, since the preview
		// rows need it.
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new File(font.getThumbnailLocalPath()).exists()
						&& preview.thumbnailLoading.getVisibility() == View.GONE;
			}
		}, 10000));
		// Seven preview rows; the last one, index 6, carries the text "DejaVu fonts team".
		assertEquals(7, preview.previewAdapter.getCount());
		assertTrue(AppRunner.texts(preview.previewAdapter.getView(6, null, null)).contains("DejaVu fonts team"));
		// The rows draw in the font's face, from its thumbnail.
		TextView row = AppRunner.find(preview.previewAdapter.getView(0, null, null), TextView.class);
		// A copy of the row's paint with the default typeface; widths differing by more than 1
		// pixel show the row draws in the font's own face.
		Paint plain = new Paint(row.getPaint());
		plain.setTypeface(Typeface.DEFAULT);
		assertNotEquals(plain.measureText(font.getFontName()), row.getPaint().measureText(font.getFontName()), 1f);
		// Listing the catalogue fetched no package: only the Download tap does.
		assertEquals(0, StubServer.requests(new URL(font.getDownloadUrl()).getPath()));

		preview.previewButton.performClick();
		// The preview finishes only after download and install, so this wait covers both.
		assertTrue(AppRunner.waitFor(finishing(preview), 20000));

		// For a local path "x.apk" the install leaves x.apk, x-en.ttf and x.meta side by side.
		String base = font.getFontLocalPath().replace(".apk", "");
		assertTrue(new File(base + ".apk").length() > 0);
		assertTrue(new File(base + "-en.ttf").length() > 0);
		assertTrue(new File(base + ".meta").exists());
		List local = FontApplication.getInstance().getSystemFonts();
		int pos = local.indexOf(font);
		// The font must appear in the system list after index 0, with the -en.ttf path set.
		assertTrue(pos > 0);
		assertEquals(base + "-en.ttf", ((FontInfo) local.get(pos)).getEnLocalPath());
		// Once done, the notification for the font's id uses the custom_notification layout.
		assertEquals(R.layout.custom_notification, notification(preview, font).contentView.getLayoutId());

		// peek leaves the intent in place, so its pos extra can be read before AppRunner.next
		// starts the activity.
		Intent next = shadowOf(preview).peekNextStartedActivity();
		assertEquals(LocalFontPreviewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(pos, next.getIntExtra("pos", -1));
		Activity localPreview = AppRunner.next(preview);
		assertTrue(AppRunner.texts(localPreview.getWindow().getDecorView()).contains(font.getFontName()));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void previewRowsTakeTheirSizeInSpOnADenseScreen() {
		OnlinePreviewActivity preview = openFromCatalogue(start(), 2);
		TextView row = AppRunner.find(preview.previewAdapter.getView(2, null, null), TextView.class);
		// At xhdpi the density is 2, so row 2 expects (13 + 2 × 4) = 21 sp, that is 42 px, within
		// 0.5 px.
		assertEquals((13 + 2 * 4) * 2f, row.getTextSize(), 0.5f);
	}

	@Test
	public void bannerDownloadPausesKeepingPartAndResumes() throws Exception {
		// Sets the server's rate property so that the transfer is still running when pause is
		// tapped.
		System.setProperty("stubserver.rate", "65536");
		MainActivity main = start();
		final ViewPager banners = (ViewPager) recommendTab(main).findViewById(R.id.banner_pager);
		// A banner finds its font in the catalogue that the Online tab loads.
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<FontCategory> pool = FontApplication.getInstance().getFontPool();
				return banners.getChildCount() > 1 && pool != null && !pool.get(0).getFonts().isEmpty();
			}
		}, 10000));
		banners.setCurrentItem(1);
		// Tapping the second banner's xx view opens the preview for DejaVu Serif.
		banners.getChildAt(1).findViewById(R.id.xx).performClick();
		final OnlinePreviewActivity preview = (OnlinePreviewActivity) AppRunner.next(main);
		assertEquals("DejaVu Serif", preview.font.getFontName());

		preview.previewButton.performClick();
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return preview.downloadProgress.getProgress() > 0;
			}
		}, 10000));
		// While running, the notification uses the download_notification layout.
		assertEquals(R.layout.download_notification, notification(preview, preview.font).contentView.getLayoutId());
		preview.pauseButton.performClick();
		// Partial data goes to the local path plus ".dat"; the final file exists only when the
		// download completes.
		File part = new File(preview.font.getFontLocalPath() + ".dat");
		// Two lengths taken 500 ms apart must match, which shows the transfer stopped; the kept
		// part must lie between zero and the total size.
		AppRunner.settle(500);
		long kept = part.length();
		AppRunner.settle(500);
		assertEquals(kept, part.length());
		assertTrue(kept > 0 && kept < task(preview.downloadId).getTotalSize());
		assertFalse(new File(preview.font.getFontLocalPath()).exists());

		// The rate is cleared before resuming, so the rest arrives at full speed within the wait.
		System.clearProperty("stubserver.rate");
		preview.resumeButton.performClick();
		assertTrue(AppRunner.waitFor(finishing(preview), 20000));
		assertTrue(new File(preview.font.getEnLocalPath()).length() > 0);
		assertTrue(FontApplication.getInstance().getSystemFonts().contains(preview.font));
	}

	@Test
	public void failingPrimaryFallsBackToBackupOnce() throws Exception {
		// The server fails the primary address, so the download has to move to getBackUpUrl.
		System.setProperty("stubserver.failPrimary", "true");
		SearchResultActivity results = search(start(), "serif");
		ListView list = results.resultList;
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		OnlinePreviewActivity preview = (OnlinePreviewActivity) AppRunner.next(results);
		String backup = preview.font.getBackUpUrl();
		preview.previewButton.performClick();
		assertTrue(AppRunner.waitFor(finishing(preview), 20000));
		// The backup URL is cleared to null once used, so a second failure could not fall back
		// again.
		assertEquals(null, preview.font.getBackUpUrl());
		// The same single task now points at the former backup URL rather than a new task being
		// added.
		assertEquals(backup, task(preview.downloadId).getUrl());
		assertEquals(1, FontApplication.getInstance().getDownloadManager().getTasks().size());
		assertTrue(FontApplication.getInstance().getSystemFonts().contains(preview.font));
	}

	@Test
	public void downloadChecksStorageThenDailyLimitWhichAnInstalledOfferRaises() throws Exception {
		// Three fonts dated now, each with a .meta file, count as today's downloads; the limit
		// message below names 3.
		for (int i = 1; i <= 3; i++) {
			FontInfo done = new FontInfo();
			done.setFontId(1000 + i);
			done.setFontName("Today " + i);
			done.setDownloadDate(System.currentTimeMillis());
			done.setZhLocalPath(FontPaths.FONT_DIR + "today" + i + "-zh.ttf");
			done.setEnLocalPath(FontPaths.FONT_DIR + "today" + i + "-en.ttf");
			done.setFontLocalPath(FontPaths.FONT_DIR + "today" + i + ".apk");
			done.setThumbnailLocalPath(FontPaths.FONT_DIR + "today" + i + "-en.ttf");
			FontRepository.saveFontInfo(done, FontPaths.FONT_DIR + "today" + i + ".meta");
		}
		MainActivity main = start();
		OnlinePreviewActivity preview = openFromCatalogue(main, 2);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// With storage removed, the tap shows sdcard_unavailable and no dialog, so storage is
		// checked before the limit.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		preview.previewButton.performClick();
		assertEquals(preview.getString(R.string.sdcard_unavailable), ShadowToast.getTextOfLatestToast());
		assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		preview.previewButton.performClick();
		// With storage back, the limit dialog appears instead of a download: downloadId stays 0
		// and no task exists.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(preview.getString(R.string.download_limit_title), shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("3"));
		assertEquals(0, preview.downloadId);
		assertTrue(FontApplication.getInstance().getDownloadManager().getTasks().isEmpty());
		// The positive button opens AdsActivity; settle(0) runs the pending start first.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.settle(0);
		Activity ads = AppRunner.next(preview);
		assertTrue(ads instanceof AdsActivity);

		// An offer installed there raises today's limit to 6, so the tap downloads.
		assertTrue(AppRunner.downloadOffer(AppRunner.offers(ads), 0, "com.example.offers.weather"));
		AppRunner.install(ads, "com.example.offers.weather", false);
		// The preview sees the count reach 1, and the next tap passes the raised limit.
		assertTrue(AppRunner.adsCountReaches(preview, 1));
		preview.previewButton.performClick();
		assertTrue(AppRunner.waitFor(finishing(preview), 20000));
		assertTrue(FontApplication.getInstance().getSystemFonts().contains(preview.font));
	}

	/** The channel comes from the manifest's meta-data; an app without any is no Google Market build. */
	@Test
	public void appWithoutMetaDataIsNoGoogleMarketBuild() {
		Context app = RuntimeEnvironment.getApplication();
		// Removes the meta-data from the app's package info, the only source isGoogleMarket reads
		// per the comment above.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
		assertFalse(FontApplication.getInstance().isGoogleMarket());
	}

	/** Starts the app and, as Android does, the download service MainActivity asked for. */
	private static MainActivity start() {
		MainActivity main = AppRunner.launch();
		// MainActivity asks for DownloadTaskService, but Robolectric does not run started
		// services, so it is built and given one start command here.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadTaskService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(DownloadTaskService.class, service).create().startCommand(0, 1);
		return main;
	}

	/** Submits the text in MainActivity's search view; returns the result screen it opens. */
	private static SearchResultActivity search(final MainActivity main, String text) {
		((SearchView) AppRunner.find(main.getWindow().getDecorView(), SearchView.class)).setQuery(text, true);
		// Submitting the query starts the result screen; the wait lasts until some activity has
		// been started.
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		}, 10000));
		return (SearchResultActivity) AppRunner.next(main);
	}

	/** The Online tab's list once its open category shows its fonts. */
	private static ExpandableListView onlineList(MainActivity main) {
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait lasts for more than three children in the shown list, meaning the open
				// category has rows.
				return StartApp.shownList(pager).getChildCount() > 3;
			}
		}, 20000));
		return (ExpandableListView) StartApp.shownList(pager);
	}

	/** The Recommend tab's page. */
	private static View recommendTab(MainActivity main) {
		ViewPager tabs = (ViewPager) main.findViewById(R.id.viewpager);
		// Returns the pager child that contains banner_pager, or null if that page has not been
		// built.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).findViewById(R.id.banner_pager) != null) {
				return tabs.getChildAt(i);
			}
		}
		return null;
	}

	/** Taps the shown row of the Online tab and returns the preview it opens. */
	private static OnlinePreviewActivity openFromCatalogue(MainActivity main, int row) {
		ExpandableListView list = onlineList(main);
		// getChildAt takes the index among visible children, while performItemClick needs the
		// adapter position, so the first visible position is added.
		int position = list.getFirstVisiblePosition() + row;
		list.performItemClick(list.getChildAt(row), position, list.getAdapter().getItemId(position));
		return (OnlinePreviewActivity) AppRunner.next(main);
	}

	/** The first view of the type under the given one. */

	private static Callable<Boolean> finishing(final Activity activity) {
		// Returns a condition for AppRunner.waitFor that holds once the activity is finishing.
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	private static DownloadInfo task(long id) {
		// Looks a task up by id and returns null when the manager has none with that id.
		for (Object task : FontApplication.getInstance().getDownloadManager().getTasks()) {
			if (((DownloadInfo) task).getId() == id) {
				return (DownloadInfo) task;
			}
		}
		return null;
	}

	private static Notification notification(Context context, FontInfo font) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the font's id.
		return shadowOf(manager).getNotification(font.getFontId());
	}
}
