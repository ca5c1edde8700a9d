/*
 * Tests the Local tab, the local preview and the Apply button against installed fonts that
 * placeFont writes straight into FontPaths.FONT_DIR, in the form a finished download leaves them.
 * clean empties FONT_DIR, the themes folder and the SU_SANDBOX folder before each test, and
 * ungrant removes the sandbox afterwards, so root exists only in tests that call grant. The device
 * kind is switched by writing static Build fields with ReflectionHelpers. The navigation helpers
 * build on each other: previewOf launches the app, localTab opens the third tab and waits for its
 * list, openPreview clicks a row and waits for the pager, and apply clicks the support button and
 * waits for the next alert.
 */
package com.torberio.font;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torberio.font.fragments.FontListFragment3;
import com.torberio.font.install.FontRepository;
import com.torberio.font.model.FontInfo;
import com.torberio.font.textconvert.FileUtils;
import com.torberio.font.textconvert.FontPaths;
import com.torberio.font.textconvert.StorageUtil;
import com.viewpagerindicator.TabPageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Local fonts: the local tab, the local preview and applying a font on each kind of device, each
 * started from LauncherActivity and the app's own clicks. The device kind comes from the Build
 * fields; root from the su stand-in (stubs/su), granted while $SU_SANDBOX/granted exists.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFontTest {

	/**
	 * ZH and EN are font files on the host whose bytes become a font's -zh.ttf and -en.ttf
	 * entries, so the tests need them present on the machine.
	 */
	private static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";
	private static final String ZH = DEJAVU + "DejaVuSerif.ttf";
	private static final String EN = DEJAVU + "DejaVuSans.ttf";

	/**
	 * SU_SANDBOX must be set: new File with a null path throws NullPointerException, which would
	 * fail every test in this class.
	 */
	private final File sandbox = new File(System.getenv("SU_SANDBOX"));
	private final File systemFonts = new File(sandbox, "system/fonts");

	@Before
	public void clean() {
		// Wipes any fonts and themes left by an earlier test, then recreates the sandbox empty,
		// with no "granted" file in it.
		delete(new File(FontPaths.FONT_DIR));
		delete(new File(FontPaths.themesDir));
		delete(sandbox);
		sandbox.mkdirs();
	}

	@After
	public void ungrant() {
		delete(sandbox);
	}

	@Test
	public void localTabListsInstalledFontAndOpensItsPreview() throws Exception {
		// A traditional-Chinese font: its preview shows the ad text in traditional characters.
		FontInfo font = placeFont("宋体样例", "tw", ZH, EN);
		MainActivity main = AppRunner.launch();
		ListView list = localTab(main);
		int row = rowOf(list, font.getFontName());
		// Passing a null convertView makes the adapter inflate and bind a new row.
		View view = list.getAdapter().getView(row, null, list);
		// Drawn in its own typeface, under the pinyin initial of its name.
		assertEquals("S | 宋体样例 | " + sizeText(font), AppRunner.texts(view));
		Typeface typeface = ((TextView) view.findViewById(R.id.font_name)).getTypeface();
		assertNotNull(typeface);
		// A typeface other than the default one shows that the row loaded the font from its own
		// file.
		assertNotSame(Typeface.DEFAULT, typeface);

		LocalFontPreviewActivity preview = openPreview(main, list, font.getFontName());
		ViewPager pager = (ViewPager) preview.findViewById(R.id.pager);
		// Two pages, with the preview opening on the second one (index 1) and one dot per page.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(2, ((ViewGroup) preview.findViewById(R.id.dot_contain)).getChildCount());
		String shown = AppRunner.texts(preview.getWindow().getDecorView());
		// The text shown must begin with the font's name followed by its size, formatted as the
		// list formats it.
		assertTrue(shown, shown.startsWith("宋体样例 | " + sizeText(font)));
		// The chosen local ad, one of the content server's.
		assertTrue(shown, shown.contains("iReader") || shown.contains("QQ Reader"));
		assertTrue(shown, shown.contains("讀簡體書") || shown.contains("簡體書也能換字體"));
	}

	@Test
	public void letterHeaderShowsWhereTheLetterDiffersFromTheRowAboveInAnyBindOrder() throws Exception {
		// "Sample One" and "Sample Two" share the letter S, so Two's row has no header; "Tall"
		// starts a T group right after it.
		placeFont("Sample One", "en", null, EN);
		FontInfo two = placeFont("Sample Two", "en", null, EN);
		placeFont("Tall", "en", null, EN);
		ListView list = localTab(AppRunner.launch());
		int row = rowOf(list, "Sample Two");
		String plain = "Sample Two | " + sizeText(two);
		// Row, then row + 1, then row again: binding the next row in between must not make the
		// second bind of this row gain a letter header, so the header has to depend only on the
		// row above.
		assertEquals(plain, AppRunner.texts(list.getAdapter().getView(row, null, list)));
		assertTrue(AppRunner.texts(list.getAdapter().getView(row + 1, null, list)).startsWith("T | Tall | "));
		assertEquals(plain, AppRunner.texts(list.getAdapter().getView(row, null, list)));
	}

	@Test
	public void rootedDeviceInstallsChosenFilesThroughSuAndReboots() throws Exception {
		// Creates the "granted" file, so the su script from stubs/su grants root in this test.
		grant();
		FontInfo font = placeFont("Sample Song", "zh", ZH, EN);
		LocalFontPreviewActivity preview = previewOf(font);
		AlertDialog choice = apply(preview);
		// Two choices, one per font file; both items are clicked so that both files are selected
		// before the positive button is pressed.
		assertEquals(2, choice.getListView().getCount());
		choice.getListView().performItemClick(null, 0, 0);
		choice.getListView().performItemClick(null, 1, 1);
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Skips the choice dialog and any progress dialog, and returns the first alert shown after
		// the install.
		AlertDialog reboot = waitForDialog(choice);
		assertTrue(AppRunner.texts(reboot.getWindow().getDecorView()).contains(preview.getString(R.string.apply_old)));
		// The zh file replaces DroidSansFallback.ttf, and the en file replaces both
		// Roboto-Regular.ttf and Roboto-Bold.ttf in the sandbox's system/fonts.
		assertSameFile(ZH, new File(systemFonts, "DroidSansFallback.ttf"));
		assertSameFile(EN, new File(systemFonts, "Roboto-Regular.ttf"));
		assertSameFile(EN, new File(systemFonts, "Roboto-Bold.ttf"));

		reboot.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the reboot click's work; the sandbox's "rebooted" marker
		// shows that the reboot command went through su.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(sandbox, "rebooted").exists());
	}

	@Test
	public void rootedDeviceInstallsEnglishOnlyFontAsLatinFonts() throws Exception {
		grant();
		// A font with language "en" and no zh file gets a plain confirmation instead of the
		// two-item choice.
		FontInfo font = placeFont("Sample Sans", "en", null, EN);
		LocalFontPreviewActivity preview = previewOf(font);
		AlertDialog confirm = apply(preview);
		assertEquals(preview.getString(R.string.install_font_message),
				shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertNotNull(waitForDialog(confirm));
		assertSameFile(EN, new File(systemFonts, "Roboto-Regular.ttf"));
		// With no zh file in the package, the fallback font is never written.
		assertFalse(new File(systemFonts, "DroidSansFallback.ttf").exists());
	}

	@Test
	public void deviceWithoutRootShowsNoRootDialog() throws Exception {
		// No grant here, so the sandbox has no "granted" file and the root check fails.
		FontInfo font = placeFont("Sample Sans", "en", null, EN);
		LocalFontPreviewActivity preview = previewOf(font);
		AlertDialog noRoot = apply(preview);
		assertEquals(preview.getString(R.string.no_root_mes), shadowOf(noRoot).getMessage().toString());
		// Nothing may be written to the sandbox's system fonts before root exists.
		assertFalse(new File(systemFonts, "Roboto-Regular.ttf").exists());

		noRoot.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button of the no-root dialog opens the market search for root tools.
		assertEquals("market://search?q=root", shadowOf(preview).getNextStartedActivity().getDataString());
	}

	@Test
	public void miuiDeviceWritesThemeFile() throws Exception {
		// The DISPLAY value set here makes Apply write a theme file instead of taking the root
		// path.
		ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "MIUI-JLB22.0");
		FontInfo font = placeFont("Sample Song", "zh", ZH, EN);
		LocalFontPreviewActivity preview = previewOf(font);
		AlertDialog install = apply(preview);
		assertEquals(preview.getString(R.string.install_mes_miui), shadowOf(install).getMessage().toString());
		// The neutral button starts the theme write, which runs off the main thread.
		install.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

		final File theme = new File(FontPaths.themesDir + "Sample Song.mtz");
		// The success toast marks the end of the write, so the zip is opened only after a toast
		// has appeared.
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		}, 10000));
		assertEquals(preview.getString(R.string.apply_success), ShadowToast.getTextOfLatestToast());
		ZipFile zip = new ZipFile(theme);
		try {
			assertNotNull(zip.getEntry("description.xml"));
			// The theme holds description.xml, the zh bytes as fonts/DroidSansFallback.ttf and the
			// en bytes as fonts/DroidSans.ttf.
			assertSameBytes(ZH, zip, "fonts/DroidSansFallback.ttf");
			assertSameBytes(EN, zip, "fonts/DroidSans.ttf");
		} finally {
			zip.close();
		}
	}

	@Test
	public void samsungDeviceHandsFontPackageToInstaller() throws Exception {
		// With the manufacturer and model set by samsung(), Apply opens no dialog and hands the
		// package to the installer.
		samsung();
		FontInfo font = placeFont("Sample Sans", "en", null, EN);
		LocalFontPreviewActivity preview = previewOf(font);
		preview.findViewById(R.id.buttonsupport).performClick();

		Intent install = waitForStarted(preview);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data is the font's own .apk package, and that zip contains an entry named
		// like the font's -en.ttf file.
		assertEquals(font.getFontLocalPath(), install.getData().getPath());
		ZipFile zip = new ZipFile(install.getData().getPath());
		try {
			assertNotNull(zip.getEntry(new File(font.getEnLocalPath()).getName()));
		} finally {
			zip.close();
		}
	}

	@Test
	public void samsungDefaultFontRowRestoresInFontSettings() throws Exception {
		samsung();
		MainActivity main = AppRunner.launch();
		// The row named by original_telephones_fonts is the device's default font, not one placed
		// by placeFont.
		LocalFontPreviewActivity preview = openPreview(main, localTab(main),
				main.getString(R.string.original_telephones_fonts));
		preview.findViewById(R.id.buttonsupport).performClick();

		Intent settings = waitForStarted(preview);
		// Applying the default font opens the system's font settings and shows the
		// samsung_install_jump toast.
		assertEquals("com.sec.android.easysettings.font.FontSetting", settings.getComponent().getClassName());
		assertEquals(preview.getString(R.string.samsung_install_jump), ShadowToast.getTextOfLatestToast());
	}

	private void grant() throws IOException {
		// The sandbox already exists because clean recreated it, so createNewFile only has to add
		// the file.
		new File(sandbox, "granted").createNewFile();
	}

	private static void samsung() {
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "GT-I9300");
	}

	/** Starts the app and opens the local preview of the font from the Local tab. */
	private static LocalFontPreviewActivity previewOf(FontInfo font) {
		MainActivity main = AppRunner.launch();
		return openPreview(main, localTab(main), font.getFontName());
	}

	/** Clicks the Local tab and returns its list once it shows the installed fonts. */
	private static ListView localTab(MainActivity main) {
		TabPageIndicator indicator = (TabPageIndicator) main.findViewById(R.id.titles);
		((ViewGroup) indicator.getChildAt(0)).getChildAt(2).performClick();
		FontListFragment3 tab = null;
		// Keeps the last FontListFragment3 found; if there is none, tab stays null and the next
		// line throws.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FontListFragment3) {
				tab = (FontListFragment3) f;
			}
		}
		final ListView list = (ListView) tab.getView().findViewById(R.id.pinnedListView);
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the adapter exists and holds more than two items, since the list is
				// filled after the click returns.
				return list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		}, 10000));
		return list;
	}

	private static int rowOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only FontInfo items are compared by name; items of any other kind are skipped.
			if (item instanceof FontInfo && name.equals(((FontInfo) item).getFontName())) {
				return i;
			}
		}
		// A missing font fails the test with its name in the message instead of returning an
		// unusable index.
		throw new AssertionError("no row for " + name);
	}

	/** Clicks the font's row and returns the local preview it opens, once its pages are shown. */
	private static LocalFontPreviewActivity openPreview(MainActivity main, ListView list, String name) {
		// The preview picks one of the local ads, which the launch fetches in the background.
		final File ads = new File(main.getFilesDir(), "local_ads.json");
		// The result is not asserted: after 10 s the click goes ahead even if the ads file never
		// appeared.
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ads.exists();
			}
		}, 10000);
		int row = rowOf(list, name);
		// The freshly bound row view is passed as the clicked view, with its index used as both
		// position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		final LocalFontPreviewActivity preview = (LocalFontPreviewActivity) AppRunner.next(main);
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewPager) preview.findViewById(R.id.pager)).getAdapter() != null;
			}
		}, 5000));
		return preview;
	}

	/** Clicks Apply and returns the dialog shown after the root check. */
	private static AlertDialog apply(LocalFontPreviewActivity preview) {
		// Remembers the latest dialog before the click, so a dialog already showing is never taken
		// as the answer.
		Dialog before = ShadowDialog.getLatestDialog();
		preview.findViewById(R.id.buttonsupport).performClick();
		return waitForDialog(before);
	}

	/** Waits for an alert dialog, other than a progress dialog, shown after the given one. */
	private static AlertDialog waitForDialog(final Dialog after) {
		final AlertDialog[] found = new AlertDialog[1];
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Compares by identity with the earlier dialog and excludes ProgressDialog, which
				// is a subclass of AlertDialog, so only a new, showing alert counts.
				if (d != after && d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
					found[0] = (AlertDialog) d;
					return true;
				}
				return false;
			}
		}, 10000));
		return found[0];
	}

	private static Intent waitForStarted(final LocalFontPreviewActivity preview) {
		final Intent[] found = new Intent[1];
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll takes the next started activity off the shadow's queue, so the first
				// intent started is the one returned.
				found[0] = shadowOf(preview).getNextStartedActivity();
				return found[0] != null;
			}
		}, 10000));
		return found[0];
	}

	/**
	 * Leaves a font as a finished download does (DownloadFinishRunnable): the package as the
	 * content server sends it (a zip of base-zh.ttf and base-en.ttf, from the given files; null
	 * leaves one out) at FONT_DIR/base.apk, unpacked beside it, and the font's record.
	 */
	private static FontInfo placeFont(String name, String language, String zh, String en) throws IOException {
		// The base file name is the hex of the name's hash, so each test font gets its own files
		// and the same name always maps to the same files.
		String base = "font" + Integer.toHexString(name.hashCode());
		FontInfo font = new FontInfo();
		// Masking with 0xfff keeps the hash's low 12 bits, 0 to 4095, and adding 1 gives an id
		// from 1 to 4096 that is never 0.
		font.setFontId(1 + (name.hashCode() & 0xfff));
		font.setFontName(name);
		font.setLanguage(language);
		font.setFontLocalPath(FontPaths.FONT_DIR + base + ".apk");
		font.setZhLocalPath(FontPaths.FONT_DIR + base + "-zh.ttf");
		font.setEnLocalPath(FontPaths.FONT_DIR + base + "-en.ttf");
		new File(FontPaths.FONT_DIR).mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(font.getFontLocalPath()));
		// Pairs of a source path and a file suffix; a null source is skipped, so an English-only
		// font's package has one entry.
		for (String[] entry : new String[][] { { zh, "-zh.ttf" }, { en, "-en.ttf" } }) {
			if (entry[0] != null) {
				zip.putNextEntry(new ZipEntry(base + entry[1]));
				zip.write(Files.readAllBytes(new File(entry[0]).toPath()));
				zip.closeEntry();
			}
		}
		zip.close();
		// The size recorded is the zip's length on disk, which is the value sizeText formats for
		// the list rows.
		font.setFontSize(new File(font.getFontLocalPath()).length());
		// Unpacks base-zh.ttf and base-en.ttf into FONT_DIR beside the package, the paths set on
		// the record above.
		FileUtils.extractFonts(font.getFontLocalPath(), FontPaths.FONT_DIR, base);
		FontRepository.saveFontInfo(font, FontPaths.FONT_DIR + base + ".meta");
		return font;
	}

	private static String sizeText(FontInfo font) {
		return StorageUtil.formatSize(font.getFontSize());
	}

	private static void assertSameFile(String expected, File actual) throws IOException {
		assertTrue(actual + " missing", actual.isFile());
		assertArrayEquals(Files.readAllBytes(new File(expected).toPath()), Files.readAllBytes(actual.toPath()));
	}

	private static void assertSameBytes(String expected, ZipFile zip, String entry) throws IOException {
		ZipEntry found = zip.getEntry(entry);
		assertNotNull(entry, found);
		// The entry's size from the zip sets the buffer length, and readFully fills it exactly or
		// throws EOFException.
		byte[] bytes = new byte[(int) found.getSize()];
		new DataInputStream(zip.getInputStream(found)).readFully(bytes);
		assertArrayEquals(Files.readAllBytes(new File(expected).toPath()), bytes);
	}

	/**
	 * Deletes depth first, since File.delete fails on a directory that still has files; for a
	 * missing path listFiles returns null and the failed delete is ignored.
	 */
	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}
}
