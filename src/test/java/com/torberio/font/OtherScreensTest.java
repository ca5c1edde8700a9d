/*
 * Drives the screens reached from the menus under Robolectric. Each test launches the main
 * activity through AppRunner and fires a menu item. It then checks the activity that started, the
 * latest dialog or toast, or the next intent the application was asked to start. Background work
 * is awaited by polling through waitFor, and tasks posted to the main thread are run by idling the
 * main looper. The application shadow keeps one queue of started intents across all steps of a
 * test, so each nextIntent call takes the oldest one and the asserts depend on the order of the
 * clicks. Several tests switch the JVM locale to reach localized pages and dialogs, and
 * restoreLocale puts it back after each test.
 */
package com.torberio.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The screens reached from the menus: font size, custom fonts, FlipFont, help, the plug-in pages,
 * and the options and settings menus, each run from LauncherActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	/** Selects the menu item on the activity, as a tap does, and returns what it started. */
	private static Activity select(Activity activity, int itemId) {
		// Passing FEATURE_OPTIONS_PANEL sends the fake item through the same callback a real
		// options-menu tap reaches; AppRunner.next then returns the activity that the selection
		// started.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(itemId));
		return AppRunner.next(activity);
	}

	/**
	 * Takes the oldest intent off the application's started-activity queue, so a second call
	 * returns the next one, or null when none is left.
	 */
	private static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void waitFor(Callable<Boolean> condition) {
		// AppRunner.waitFor reports whether the condition became true within 20000 ms; asserting
		// on it turns a timeout into a failure here instead of letting later asserts run against
		// unfinished work.
		assertTrue(AppRunner.waitFor(condition, 20000));
	}

	private static String rowText(ListView list, int row) {
		// Builds a fresh row view from the adapter instead of reading an attached child, so a row
		// can be read even when the list was never laid out; AppRunner.texts turns its texts into
		// one string.
		return AppRunner.texts(list.getAdapter().getView(row, null, list));
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@After
	public void restoreLocale() {
		// The default locale is JVM-wide, so a test that fails after switching to a Chinese locale
		// would otherwise change the pages and dialogs seen by the tests that run after it.
		Locale.setDefault(Locale.US);
	}

	@Test
	public void fontSizeIsStoredAndItsFailureShownWhenTheConfigurationCallIsMissing() {
		MainActivity main = AppRunner.launch();
		final Activity size = select(main, R.id.change_font_size);
		assertTrue(size instanceof ChangeFontSizeActivity);
		// With no stored position, the screen checks the normal size.
		assertTrue(((RadioButton) size.findViewById(R.id.radio_normal)).isChecked());

		((RadioButton) size.findViewById(R.id.radio_large)).performClick();
		size.findViewById(R.id.btn_apply).performClick();
		// Confirms the dialog that the apply button raises; the size change starts only after
		// this.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The progress dialog is shown from a task posted to the main thread, so the looper is
		// idled before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// Both conditions are needed: the progress dialog is dismissed once the work ends, and the
		// failure toast proves which way the work ended.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !progress.isShowing() && ShadowToast.showedToast(text(R.string.font_size_change_failed));
			}
		});
		// Robolectric's ActivityManagerNative.getDefault() answers no configuration, so both
		// reflective attempts fail: the position is kept, the failure is shown and the screen
		// closes.
		assertTrue(size.isFinishing());
		// The default of -1 separates a position that was never written from any stored one.
		assertEquals(ChangeFontSizeActivity.RADIO_POSITION_LARGE, size.getSharedPreferences("config",
				Context.MODE_PRIVATE).getInt(ChangeFontSizeActivity.KEY_RADIO_CHECKED, -1));
	}

	@Test
	public void customFontListsAStoredTtfAppliesItThroughSuAndDeletesIt() throws Exception {
		// The directory named by SU_SANDBOX stands in as the device root for the su copy; the test
		// creates the granted file before launch and removes it in finally, so later tests start
		// without it.
		File device = new File(System.getenv("SU_SANDBOX"));
		File granted = new File(device, "granted");
		File installed = new File(device, "system/fonts/DroidSansFallback.ttf");
		device.mkdirs();
		granted.createNewFile();
		// The installed font is removed first, so the byte comparison below can only pass on a
		// copy made by this run.
		installed.delete();
		try {
			MainActivity main = AppRunner.launch();
			File ttf = storeTtf();
			ListView list = openCustomFonts(main);
			// Row 0 is always the entry for the phone's original fonts; the stored file appears
			// from row 1 on.
			assertEquals(text(R.string.original_telephones_fonts), rowText(list, 0));
			assertTrue(rowText(list, 1).startsWith("Sample | "));

			// Applying: the rooted route asks which file goes to the system, then su copies it.
			list.performItemClick(null, 1, 1);
			final AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
			// Picks the first entry of the choice dialog before confirming it.
			shadowOf(choice).clickOnItem(0);
			choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Installed into the system fonts: the reboot prompt.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
					return shown != choice && shown != null && text(R.string.install_complete_msg)
							.equals(shadowOf(shown).getMessage().toString());
				}
			});
			// The file under the sandboxed system fonts must hold exactly the bytes of the stored
			// file.
			assertTrue(Arrays.equals(Files.readAllBytes(ttf.toPath()), Files.readAllBytes(installed.toPath())));

			// A long click deletes the file and its row.
			list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The deletion's list update is posted to the main thread, so the looper is idled
			// before the file and the row count are checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(ttf.exists());
			// Only the original-fonts row remains.
			assertEquals(1, list.getAdapter().getCount());
		} finally {
			granted.delete();
		}
	}

	@Test
	public void customFontOnSamsungIsPackedAsAFlipFontApkAndInstalled() throws Exception {
		MainActivity main = AppRunner.launch();
		storeTtf();
		ListView list = openCustomFonts(main);
		// The manufacturer is set after the list opens and before the click, so the click is what
		// takes the packing route instead of the su route.
		ShadowBuild.setManufacturer("samsung");
		list.performItemClick(null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Peeks rather than pops, so the intent stays on the queue for nextIntent below.
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent install = nextIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
		String path = install.getData().getPath();
		assertTrue(path.endsWith("/com.monotype.android.font.wuhuaguo_sample.apk"));
		// Signed: every entry outside META-INF reads with its signer.
		JarFile apk = new JarFile(path, true);
		assertNotNull(apk.getEntry("assets/fonts/Sample.ttf"));
		for (JarEntry entry : Collections.list(apk.entries())) {
			if (!entry.getName().startsWith("META-INF/")) {
				InputStream in = apk.getInputStream(entry);
				// Reads the entry to its end and throws the bytes away.
				while (in.read(new byte[8192]) != -1) {
				}
				in.close();
				assertNotNull(entry.getName(), entry.getCodeSigners());
			}
		}
		apk.close();
		// Its compiled manifest names the package.
		Process aapt = new ProcessBuilder("aapt", "dump", "badging", path).redirectErrorStream(true).start();
		String badging = new String(aapt.getInputStream().readAllBytes(), "UTF-8");
		// The full output is the assertion message, so a failing exit code shows what aapt
		// printed.
		assertEquals(badging, 0, aapt.waitFor());
		assertTrue(badging, badging.startsWith("package: name='com.monotype.android.font.wuhuaguo_sample' "));
	}

	/** A user's font file on the storage, placed once the app has started. */
	private static File storeTtf() throws Exception {
		// The copy is only made once the app's list of user fonts is non-null, that is after its
		// startup work has filled it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return FontApplication.getInstance().getUserFonts() != null;
			}
		});
		File ttf = new File(Environment.getExternalStorageDirectory(), "MyFonts/Sample.ttf");
		ttf.getParentFile().mkdirs();
		// The source font is read from the host's own font directory, so the test needs that file
		// on the machine it runs on.
		Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath(), ttf.toPath());
		return ttf;
	}

	/** The custom font screen from the menu, once its list shows the stored file. */
	private static ListView openCustomFonts(MainActivity main) {
		Activity custom = select(main, R.id.custom_font);
		assertTrue(custom instanceof CustomFontActivity);
		// The list is the first child of the root view of the fragment tagged custom_fragment.
		final ListView list = (ListView) ((ViewGroup) ((FragmentActivity) custom)
				.getSupportFragmentManager().findFragmentByTag("custom_fragment").getView()).getChildAt(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two rows: the original-fonts row plus the one stored file.
				return list.getAdapter().getCount() == 2;
			}
		});
		return list;
	}

	@Test
	public void flipFontListsTheAssetAndOpensTheLinkAndHelpShowsItsPage() {
		MainActivity main = AppRunner.launch();
		Activity flip = select(main, R.id.flip_font);
		ListView list = (ListView) flip.findViewById(R.id.adList);
		// The list holds the four entries read from the asset, each shown as its name and its
		// market link.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Sans Rounded | market://details?id=com.example.flipfont.sansrounded",
				rowText(list, 0));
		assertEquals("Mono Type | market://details?id=com.example.flipfont.monotype", rowText(list, 3));
		// Clicking position 2 starts a view of that row's market link.
		list.performItemClick(null, 2, 2);
		assertEquals("market://details?id=com.example.flipfont.handscript", nextIntent().getDataString());

		assertEquals("file:///android_asset/html/help.html", helpPage(main));
		// A Chinese locale switches the help screen to its Chinese page; restoreLocale sets it
		// back after the test.
		Locale.setDefault(Locale.TAIWAN);
		assertEquals("file:///android_asset/html/help_zh.html", helpPage(main));
	}

	/** The page that the help screen opened from the menu loads. */
	private static String helpPage(MainActivity main) {
		Activity help = select(main, R.id.help);
		assertTrue(help instanceof HelpActivity);
		// The WebView is the first child of the activity's content view.
		WebView page = (WebView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf(page).getLastLoadedUrl();
	}

	@Test
	public void pluginPagesOpenFromTheMenuWithTheServersPluginsAndOpenOrFetchThem() {
		// The start's loader brings the plug-ins with the apps; their screen doesn't open by
		// itself, only from the main menu.
		MainActivity main = AppRunner.launch();
		// Both plug-ins from the server must be loaded before the menu can list them.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return FontApplication.getInstance().getPlugins().size() == 2;
			}
		});
		// Gives any start that the loaders might trigger time to happen, so the null check below
		// means nothing started, not merely nothing yet.
		AppRunner.settle(500);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		Activity plugins = select(main, R.id.our_plugin);
		assertTrue(plugins instanceof PluginActivity);
		ViewPager pager = (ViewPager) plugins.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		View size = page(pager, 0);
		assertEquals("Font Size | Changes the size of the system font. | Get the plugin",
				AppRunner.texts(size));
		assertNotNull(((ImageView) size.findViewById(R.id.coverImage)).getDrawable());
		assertTrue(AppRunner.texts(page(pager, 1)).startsWith("Font Backup | "));

		// Not installed: its market page; installed: the plug-in itself.
		size.findViewById(R.id.start_plugin).performClick();
		assertEquals("market://details?id=com.torberio.font.plugin.size", nextIntent().getDataString());
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.torberio.font.plugin.size";
		// Registers the package with the shadow package manager, so the next click finds it
		// installed.
		shadowOf(plugins.getPackageManager()).installPackage(installed);
		size.findViewById(R.id.start_plugin).performClick();
		assertEquals("com.torberio.font.plugin.size.MainActivity",
				nextIntent().getComponent().getClassName());
		// No market app on the device: a message says so.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		page(pager, 1).findViewById(R.id.start_plugin).performClick();
		assertEquals(text(R.string.no_market), ShadowToast.getTextOfLatestToast());

		// Recreated by the system, as after a rotation, the pages keep their plug-ins.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.our_plugin));
		// recreate destroys the activity and builds it again with its saved state.
		Activity again = Robolectric.buildActivity(PluginActivity.class, nextIntent()).setup().recreate().get();
		assertTrue(AppRunner.texts(again.findViewById(R.id.pager)).contains("Font Size | Changes the size"));
	}

	private static View page(ViewPager pager, int index) {
		// FragmentPagerAdapter hands back the page fragment, and its root view is returned.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	@Test
	public void menuItemsStartWhatTheyName() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = AppRunner.launch();
		// The options menu of the main screen.
		assertTrue(select(main, R.id.custom_font) instanceof CustomFontActivity);
		assertTrue(select(main, R.id.change_font_size) instanceof ChangeFontSizeActivity);
		assertTrue(select(main, R.id.flip_font) instanceof FlipFontActivity);
		assertTrue(select(main, R.id.help) instanceof HelpActivity);
		assertShare(main, R.id.local_share, text(R.string.share));
		assertRate(main, R.id.user_rate, text(R.string.rate_us));
		assertFeedback(main, R.id.user_feedback, "feedback@mail.example");
		// In a Chinese locale, feedback shows a dialog titled Feedback instead of a mail chooser.
		Locale.setDefault(Locale.CHINA);
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.user_feedback));
		assertEquals("Feedback", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		Locale.setDefault(Locale.US);
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.aboutus));
		// The about item raises a dialog; assertHiapk checks its version text and download button.
		assertHiapk(R.string.more_text);

		// The settings menu of a supported app's page.
		final AdapterView grid = (AdapterView) main.findViewById(R.id.fontfamily_grid);
		// The grid of supported apps fills after the main screen's loaders finish.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		});
		// Clicking the first cell opens that app's page activity, whose own menu is checked next.
		grid.performItemClick(null, 0, 0);
		Activity page = AppRunner.next(main);
		assertTrue(page instanceof SupportSoftwareActivity);
		assertTrue(select(page, R.id.menu_help) instanceof HelpActivity);
		assertTrue(select(page, R.id.menu_flash) instanceof ChangeFontSizeActivity);
		assertShare(page, R.id.menu_share, text(R.string.share_context));
		assertRate(page, R.id.menu_rate, text(R.string.rating_message));
		assertFeedback(page, R.id.menu_feedback, "support@font.example");
		page.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_about));
		assertHiapk(R.string.download_from_hiapk);
		// In Chinese the feedback dialog offers Weixin, which is not installed, and Umeng.
		Locale.setDefault(Locale.CHINA);
		// Unresolved starts now fail as on a device without the app, which leads to the
		// not-installed toast.
		shadowOf(app).checkActivities(true);
		page.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_feedback));
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.weixinBtn).performClick();
		assertEquals(text(R.string.weixin_not_installed), ShadowToast.getTextOfLatestToast());
		// The choice dialog is dismissed even when its button fails.
		assertFalse(choose.isShowing());
		page.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_feedback));
		ShadowDialog.getLatestDialog().findViewById(R.id.umengBtn).performClick();
		assertEquals("Feedback", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// Up closes the screen.
		page.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		assertTrue(page.isFinishing());
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		assertTrue(main.isFinishing());
	}

	/** Share sends a screenshot of the screen, saved on the storage, with the text. */
	private static void assertShare(Activity activity, int itemId, String text) {
		File shot = new File(Environment.getExternalStorageDirectory(), "myfont_temp.png");
		// Deleting the screenshot first lets the size check prove that this share wrote it.
		shot.delete();
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(itemId));
		Intent share = nextIntent();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
		// The stream extra must be the file Uri of the screenshot on the storage.
		assertEquals(Uri.fromFile(shot), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(shot.length() > 0);
	}

	/** Rate shows its message and opens the app's market page. */
	private static void assertRate(Activity activity, int itemId, String message) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(itemId));
		// The toast text must be the message this screen passes for rating.
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertEquals("market://details?id=com.torberio.font", nextIntent().getDataString());
	}

	/** Feedback, outside Chinese, offers the mail apps a mail to the address. */
	private static void assertFeedback(Activity activity, int itemId, String address) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(itemId));
		Intent chooser = nextIntent();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the mail intent; its first recipient must be the address passed in.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(address, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	/** The about dialog shows the version; its second button opens the download page. */
	private static void assertHiapk(int buttonText) {
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's message must hold the version.
		assertTrue(shadowOf(about).getMessage().toString().contains("1.0"));
		Button download = about.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(text(buttonText), download.getText().toString());
		download.performClick();
		// The button's start is posted to the main thread, so the looper is idled before the
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = nextIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The intent must be a view of the download page's host.
		assertEquals("sc.hiapk.com", open.getData().getHost());
	}
}
