/*
 * Drives the Apps tab and the reader apps' pages through the app's own clicks against the local
 * server. The before step points Robolectric's external storage at the parent of
 * FontPaths.FONT_DIR, mounts it, gives it free space and empties it, so every test starts from a
 * bare device. Helpers mark packages as installed, store a downloaded font with its meta record,
 * open the tab and the page of a named app, and link device paths to the storage. Each dialog test
 * lays out the files the reader app would keep, confirms the dialog, then checks the files,
 * database rows or toasts the app left behind.
 */
package com.torberio.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.torberio.font.install.FontRepository;
import com.torberio.font.model.FontInfo;
import com.torberio.font.textconvert.FontPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The Apps tab and the reader apps' pages, from LauncherActivity through the app's own clicks
 * against stubs/server. Reader apps count as installed through Robolectric's PackageManager; their
 * files live under Robolectric's external storage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupportAppsTest {

	/** The grey of the stand-in server's black-and-white icons (?c=555555). */
	private static final int BLACK_ICON = 0xff555555;
	/**
	 * The font's name, used for its files and meta record and in the expected toasts and file
	 * contents.
	 */
	private static final String FONT = "DemoKai";

	/**
	 * The storage root that every test empties and fills.
	 */
	private File ext;
	/**
	 * The link that link() created, if any; JUnit makes a new instance for each test, so it starts
	 * null.
	 */
	private Path deviceLink;

	@Before
	public void device() throws Exception {
		// FontPaths is fixed when first read; the device's storage stays where it points, mounted,
		// empty and with free space.
		ext = new File(FontPaths.FONT_DIR).getParentFile();
		ShadowEnvironment.setExternalStorageDirectory(ext.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers block counts for the folder, so free-space checks on it see room.
		ShadowStatFs.registerStats(ext, 100000, 50000, 50000);
		ext.mkdirs();
		// Clears what earlier tests left, files and folders alike.
		for (File file : ext.listFiles()) {
			delete(file);
		}
	}

	@After
	public void unlink() throws Exception {
		if (deviceLink != null) {
			Files.delete(deviceLink);
		}
	}

	@Test
	public void tabListsTheServersAppsAndACellOpensItsPage() throws Exception {
		// Installed before launch, so the first cell is drawn with its colour icon.
		install("com.chaozh.iReaderFree");
		MainActivity main = AppRunner.launch();
		GridView grid = appsTab(main);
		// The cells follow the order the server lists them in.
		assertEquals("iReader | QQ Reader | Kindle | Anyview | More apps | Panda Reader | Tadu", cellTexts(grid));
		// Installed apps show the colour icon, the others the black one; "tuijian" its own.
		assertNotEquals(BLACK_ICON, iconPixel(grid.getChildAt(0)));
		assertEquals(BLACK_ICON, iconPixel(grid.getChildAt(1)));
		assertNotEquals(BLACK_ICON, iconPixel(grid.getChildAt(4)));

		// Cell 4, the tile, opens the recommendation wall activity instead of a page.
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		assertEquals("com.dorvarex.escore.recommendwall.ShowWallRecommendActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Binding the cells leaves no icon file open.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 50; i++) {
			grid.getAdapter().getView(1, null, grid);
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 20);

		// Panda Reader comes after the "tuijian" tile, which the pages leave out.
		View page = openPage(main, grid, "Panda Reader");
		assertTrue(AppRunner.texts(page).startsWith("Panda Reader | Shows how to pick a font"));
		// Recreated by the system, as after a rotation, the pages keep their apps.
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		Activity again = Robolectric.buildActivity(SupportSoftwareActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().recreate().get();
		assertTrue(AppRunner.texts(again.findViewById(R.id.font_pager)).contains("Panda Reader | Shows how"));
	}

	@Test
	public void downloadFetchesTheApkAndStartsItsInstallOrOpensTheMarket() throws Exception {
		MainActivity main = AppRunner.launch();
		GridView grid = appsTab(main);
		View page = openPage(main, grid, "Panda Reader");
		final Activity pages = (Activity) page.getContext();
		page.findViewById(R.id.download).performClick();
		// A one-slot array lets the anonymous callable hand the found intent back.
		final Intent[] install = new Intent[1];
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				install[0] = shadowOf(pages).getNextStartedActivity();
				// The plug-in screen opens too when the tab loaded the lists itself.
				return install[0] != null && install[0].getComponent() == null;
			}
		}, 10000));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertEquals(FontPaths.apkDir + "com_nd_android_pandareader.apk", apk.getPath());
		// The downloaded file must be a whole zip.
		assertTrue(new net.lingala.zip4j.core.ZipFile(apk).isValidZipFile());

		// Kindle is not downloaded in the app: its page opens the market.
		page = pageOf(pages, "Kindle");
		page.findViewById(R.id.download).performClick();
		assertEquals("market://details?id=com.amazon.kindle",
				shadowOf(pages).getNextStartedActivity().getDataString());
	}

	@Test
	public void stepScreenShowsTheImageFetchedFromTheServer() throws Exception {
		MainActivity main = AppRunner.launch();
		View page = openPage(main, appsTab(main), "Panda Reader");
		page.findViewById(R.id.instructions).performClick();
		final Activity step = AppRunner.next((Activity) page.getContext());
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) step.findViewById(R.id.preview_image)).getDrawable() != null;
			}
		}, 10000));
		Bitmap image = ((BitmapDrawable) ((ImageView) step.findViewById(R.id.preview_image))
				.getDrawable()).getBitmap();
		// The image must keep its size of 320 by 480.
		assertEquals(320, image.getWidth());
		assertEquals(480, image.getHeight());
		// The fetched image must also be stored in the image cache.
		assertTrue(new File(FontPaths.imageCacheDir + "PandaReader-steps.png").isFile());
		// The progress bar is hidden once the image shows.
		assertEquals(View.GONE, step.findViewById(R.id.progressbar).getVisibility());
	}

	@Test
	public void kindleDialogWritesTheFontAndASystemFontsXmlNamingIt() throws Exception {
		File font = downloadedFont();
		// The app's font folder exists before the page is opened.
		File zh = new File(ext, "Android/data/com.amazon.kindle/files/fonts/zh");
		zh.mkdirs();
		install("com.amazon.kindle");
		MainActivity main = AppRunner.launch();
		View page = openPage(main, appsTab(main), "Kindle");
		page.findViewById(R.id.instructions).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());

		assertEquals(FONT + "success", ShadowToast.getTextOfLatestToast());
		// The font is copied under its bare name next to the XML.
		assertTrue(Arrays.equals(Files.readAllBytes(font.toPath()),
				Files.readAllBytes(new File(zh, FONT).toPath())));
		String xml = new String(Files.readAllBytes(new File(zh, "system_fonts.xml").toPath()), "UTF-8");
		// Splitting with a limit of -1 keeps trailing pieces, so the piece count minus one is the
		// number of file entries naming the font, which must be 4.
		assertEquals(4, xml.split("/zh/" + FONT + "</file>", -1).length - 1);
	}

	@Test
	public void qqReaderDialogCopiesTheFontAndUpdatesPluginDb() throws Exception {
		File font = downloadedFont();
		// Links /sdcard to the storage, so the files made under it are wiped with the rest.
		link("/sdcard");
		new File("/sdcard/QQReader").mkdirs();
		// Sets up the reader's plug-in table with one default row at status 0, which the app must
		// overwrite.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("/sdcard/QQReader/plugin.db", null);
		db.execSQL("CREATE TABLE plugin_table_name (plugin_id TEXT, plugin_type_id TEXT,"
				+ " plugin_name TEXT, plugin_download_status INTEGER)");
		db.execSQL("INSERT INTO plugin_table_name VALUES ('2', '2', 'default', 0)");
		db.close();
		install("com.qq.reader");
		MainActivity main = AppRunner.launch();
		View page = openPage(main, appsTab(main), "QQ Reader");
		final Activity pages = (Activity) page.getContext();
		page.findViewById(R.id.instructions).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());

		// DownloadResultHandler opens the step screen once the work is done.
		final Intent[] step = new Intent[1];
		// The step screen opens only after the copy and the table update, so its intent marks the
		// end of the work.
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				step[0] = shadowOf(pages).getNextStartedActivity();
				return step[0] != null;
			}
		}, 10000));
		assertEquals(SupportSoftwareChangFontStepActivity.class.getName(), step[0].getComponent().getClassName());
		assertEquals("http://127.0.0.1:8765/img/320x480/QQReader-steps.png", step[0].getStringExtra("url"));
		assertTrue(Arrays.equals(Files.readAllBytes(font.toPath()),
				Files.readAllBytes(Paths.get("/sdcard/QQReader/fonts/" + FONT + ".ttf"))));
		db = SQLiteDatabase.openDatabase("/sdcard/QQReader/plugin.db", null, SQLiteDatabase.OPEN_READONLY);
		Cursor row = db.rawQuery("SELECT plugin_name, plugin_download_status FROM plugin_table_name", null);
		assertTrue(row.moveToFirst());
		assertEquals(FONT, row.getString(0));
		// The row must name the font and carry status 4.
		assertEquals(4, row.getInt(1));
		row.close();
		db.close();
	}

	@Test
	public void iReaderDialogCopiesTheFontsIntoItsFolder() throws Exception {
		final File font = downloadedFont();
		File fonts = new File(ext, "iReader/fonts");
		fonts.mkdirs();
		install("com.chaozh.iReaderFree");
		MainActivity main = AppRunner.launch();
		View page = openPage(main, appsTab(main), "iReader");
		page.findViewById(R.id.instructions).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());

		final File copy = new File(fonts, font.getName());
		// The copy runs in the background and has no toast to wait on, so the wait is for the copy
		// to reach the source's length.
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return copy.length() == font.length();
			}
		}, 10000));
		assertTrue(Arrays.equals(Files.readAllBytes(font.toPath()), Files.readAllBytes(copy.toPath())));
	}

	@Test
	public void anyviewDialogRewritesItsFontPathAndTadusFailsWithoutRoot() throws Exception {
		File font = downloadedFont();
		link("/mnt/sdcard");
		File settings = new File("/mnt/sdcard/Anyview/sys/anyview.db");
		settings.getParentFile().mkdirs();
		// The settings are written with LF line ends; the app must replace the font path and
		// rewrite every line end as CRLF.
		Files.write(settings.toPath(), "{\"fontsize\":18,\n\"ttfpath\":\"/system/fonts/DroidSans.ttf\",\n\"theme\":\"day\"}\n"
				.getBytes("UTF-8"));
		install("com.anyview");
		install("com.tadu.android");
		MainActivity main = AppRunner.launch();
		View page = openPage(main, appsTab(main), "Anyview");
		page.findViewById(R.id.instructions).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());

		assertEquals(FONT + main.getString(R.string.font_anyview_setting_success), ShadowToast.getTextOfLatestToast());
		assertEquals("{\"fontsize\":18,\r\n\"ttfpath\":\"" + font.getPath() + "\",\r\n\"theme\":\"day\"}\r\n",
				new String(Files.readAllBytes(settings.toPath()), "UTF-8"));

		// Tadu's settings file lies in its private data, which the app cannot reach without root.
		page = pageOf((Activity) page.getContext(), "Tadu");
		page.findViewById(R.id.instructions).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(main.getString(R.string.font_setting_failed), ShadowToast.getTextOfLatestToast());
	}

	/** Marks a reader app as installed on the device. */
	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// The shadow package manager then reports the package as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * A Chinese font downloaded earlier, as DownloadFinishRunnable leaves it: its -zh.ttf file (a
	 * font file of the stand-in server) and its .meta record in the font folder.
	 */
	private static File downloadedFont() throws Exception {
		AppRunner.startServer();
		File file = new File(FontPaths.FONT_DIR + FONT + "-zh.ttf");
		// Fetched from the local server into the font folder under the font's Chinese file name.
		FontRepository.download("http://127.0.0.1:8765/thumb/DejaVuSans.ttf", file);
		FontInfo font = new FontInfo();
		font.setFontId(9001);
		font.setFontName(FONT);
		font.setLanguage("zh");
		font.setZhLocalPath(file.getPath());
		font.setEnLocalPath("");
		// The recorded size is the length of the downloaded file.
		font.setFontSize(file.length());
		// The record is saved next to the font under the font's name.
		FontRepository.saveFontInfo(font, FontPaths.FONT_DIR + FONT + ".meta");
		return file;
	}

	/**
	 * Makes the device path (/sdcard, /mnt/sdcard) a link to the external storage, as on a
	 * device; the link is removed after the test.
	 */
	private void link(String path) throws Exception {
		Path device = Paths.get(path);
		// A link left by an earlier run is removed first.
		if (Files.isSymbolicLink(device)) {
			Files.delete(device);
		}
		// When a real folder exists at the path, no link is made and deviceLink stays null, so
		// nothing is deleted after the test.
		if (!Files.exists(device)) {
			deviceLink = Files.createSymbolicLink(device, ext.toPath());
		}
	}

	/** Clicks the Apps tab and waits until its grid shows the apps with their icons. */
	private static GridView appsTab(MainActivity main) {
		// The first child of the titles view holds the tabs, and tab 3 is the Apps tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.titles)).getChildAt(0);
		tabs.getChildAt(3).performClick();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		final GridView grid = AppRunner.find(pager, GridView.class);
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Every cell must be laid out and show a bitmap; a pixel of 0 counts as no bitmap
				// yet.
				boolean icons = grid.getChildCount() > 0 && grid.getChildCount() == grid.getAdapter().getCount();
				for (int i = 0; icons && i < grid.getChildCount(); i++) {
					icons = iconPixel(grid.getChildAt(i)) != 0;
				}
				return icons;
			}
		}, 20000));
		return grid;
	}

	/** Clicks the app's cell and returns the shown page of the activity it opens. */
	private static View openPage(MainActivity main, GridView grid, String name) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (AppRunner.texts(grid.getChildAt(i)).equals(name)) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				SupportSoftwareActivity pages = (SupportSoftwareActivity) AppRunner.next(main);
				// Lets the pager lay out its pages before the current page's view is read.
				AppRunner.settle(200);
				// The fragment at the pager's current position, and its root view.
				return pages.pagerAdapter.getItem(pages.pager.getCurrentItem()).getView();
			}
		}
		throw new AssertionError("no cell " + name);
	}

	/** Swipes the pages to the one of the named app. */
	private static View pageOf(Activity activity, String name) {
		SupportSoftwareActivity pages = (SupportSoftwareActivity) activity;
		for (int i = 0; i < pages.pagerAdapter.getCount(); i++) {
			// Each page is made current and given time to build its view before its text is read.
			pages.pager.setCurrentItem(i);
			AppRunner.settle(100);
			View page = pages.pagerAdapter.getItem(i).getView();
			if (AppRunner.texts(page).startsWith(name + " | ")) {
				return page;
			}
		}
		throw new AssertionError("no page " + name);
	}

	/** Clicks the dialog's positive button (the first item is chosen). */
	private static void confirm(AlertDialog dialog) {
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work the click starts run before the caller checks its results.
		AppRunner.settle(200);
	}

	private static String cellTexts(GridView grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			sb.append(i > 0 ? " | " : "").append(AppRunner.texts(grid.getChildAt(i)));
		}
		return sb.toString();
	}

	/** The top left pixel of a cell's icon, 0 while it has no bitmap. */
	private static int iconPixel(View cell) {
		ImageView icon = (ImageView) cell.findViewById(R.id.sys_category_icon);
		// 0 until the icon holds a bitmap drawable.
		if (!(icon.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0);
	}


	private static void delete(File file) {
		// Children go first, because a folder is only deleted once it is empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
