/*
 * Launches the app through AppRunner and checks MainActivity: its four tabs and the pager adapter
 * chosen for the locale, the catalogue and banners against what the content server returns over
 * HTTP, and the search view. It also covers the back-key exit, the first-run shortcut and root
 * prompt, and the update and rate dialogs driven by the startCount preferences. setUp marks
 * external storage as mounted before every launch. get fetches the same server paths the app uses,
 * so the expected counts and titles come from the server rather than from constants. Dialogs are
 * found through ShadowAlertDialog, and started activities through the activity's shadow.
 */
package com.torberio.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.actionbarsherlock.widget.SearchView;
import com.torberio.font.adapter.TabPagerAdapter;
import com.torberio.font.adapter.TabPagerAdapterAlt;
import com.torberio.font.fragments.FontListFragment2;
import com.torberio.font.fragments.FontListFragment3;
import com.torberio.font.fragments.RecommendFragment;
import com.torberio.font.fragments.SupportSoftwareFragment;
import com.torberio.font.model.FontInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Issue 4: the start from LauncherActivity to the main screen and MainActivity's own jobs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Read by the same index as TAB_TITLES: entry i is the fragment class expected at pager
	 * position i.
	 */
	private static final Class<?>[] TAB_FRAGMENTS = { RecommendFragment.class,
			FontListFragment2.class, FontListFragment3.class, SupportSoftwareFragment.class };
	private static final int[] TAB_TITLES = { R.string.install_font, R.string.local_font,
			R.string.unloaded_software, R.string.online_fonts };

	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The device has its SD card, where the app keeps banners and icons.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void launcherOpensMainScreenWithTabsAndCatalogue() throws Exception {
		MainActivity main = AppRunner.launch();
		assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());
		ViewPager pager = assertTabs(main);
		assertTrue(pager.getAdapter() instanceof TabPagerAdapterAlt);
		// The pager opens on position 1, not on the first tab.
		assertEquals(1, pager.getCurrentItem());

		// The catalogue fills in the background, so the test waits until the list has at least one
		// group before comparing.
		final ExpandableListView list = (ExpandableListView) tab(main, 1).getView()
				.findViewById(R.id.list);
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter().getGroupCount() > 0;
			}
		}, 20000));
		JSONArray categories = new JSONArray(get(main, "api/categories"));
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		assertEquals(categories.length(), groups.getGroupCount());
		for (int i = 0; i < categories.length(); i++) {
			JSONObject category = categories.getJSONObject(i);
			// Each group row reads "title | count", taken from the server's categories in the
			// server's order.
			assertEquals(category.getString("title") + " | " + category.getInt("count"),
					AppRunner.texts(groups.getGroupView(i, false, null, list)));
			// Only the "en" group has to open by itself, and its child count must equal the number
			// of fonts the server lists for lang=en.
			if ("en".equals(category.getString("name"))) {
				// The group of the device's language opens with its fonts.
				final int group = i;
				final int fonts = new JSONArray(get(main, "api/fonts?lang=en")).length();
				assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
					public Boolean call() {
						return list.isGroupExpanded(group)
								&& list.getExpandableListAdapter().getChildrenCount(group) == fonts;
					}
				}, 20000));
			}
		}
	}

	@Test
	@Config(qualifiers = "zh")
	public void chineseLocaleTakesTabPagerAdapterWithTheSameTabs() {
		MainActivity main = AppRunner.launch();
		ViewPager pager = assertTabs(main);
		assertTrue(pager.getAdapter() instanceof TabPagerAdapter);
	}

	@Test
	public void recommendTabShowsTheServersBannersAndTiles() throws Exception {
		MainActivity main = AppRunner.launch();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.titles)).getChildAt(0);
		tabs.getChildAt(0).performClick();
		final View page = tab(main, 0).getView();
		final int[] ids = { R.id.small_banner1, R.id.small_banner2, R.id.large_banner1,
				R.id.large_banner2 };
		int count = 0;
		JSONArray banners = new JSONArray(get(main, "api/banners"));
		for (int i = 0; i < banners.length(); i++) {
			// Only banners whose iconUrl is "464*248" are counted; that number of bitmaps is
			// expected inside banner_pager.
			if ("464*248".equals(banners.getJSONObject(i).getString("iconUrl"))) {
				count++;
			}
		}
		final int pagerBanners = count;
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int id : ids) {
					// The page is ready only when all four fixed banner views hold bitmaps and the
					// pager holds exactly the counted number.
					if (!hasBitmap(page.findViewById(id))) {
						return false;
					}
				}
				return bitmaps(page.findViewById(R.id.banner_pager)) == pagerBanners;
			}
		}, 20000));
		// Clicking the first tab also moved the pager to position 0.
		assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void searchViewOpensTheResults() {
		MainActivity main = AppRunner.launch();
		SearchView search = AppRunner.find(main.getWindow().getDecorView(), SearchView.class);
		// Passing true submits the query, which has to start SearchResultActivity.
		search.setQuery("Serif", true);
		final MainActivity activity = main;
		assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(activity).getNextStartedActivity();
				return next != null && next.getComponent().getClassName()
						.equals(SearchResultActivity.class.getName());
			}
		}, 20000));
	}

	@Test
	public void secondBackPressWithinFiveSecondsFinishes() {
		// Keeps the back key off the pop ad (issue 10).
		app.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit()
				.putString("daoyoudao_back", "false").commit();
		MainActivity main = AppRunner.launch();
		// The first press is consumed, returning true, and only shows the quit toast.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
		assertEquals(main.getString(R.string.quit_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// After 5.6 s, past the five-second window, the next press counts as a first press again;
		// only the press right after it finishes the activity.
		AppRunner.settle(5600);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back());
		assertTrue(main.isFinishing());
	}

	@Test
	public void firstRunAddsShortcutAndAsksForRoot() {
		MainActivity main = AppRunner.launch();
		Intent shortcut = lastBroadcast("com.android.launcher.action.INSTALL_SHORTCUT");
		assertNotNull(shortcut);
		assertEquals(main.getString(R.string.app_name),
				shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(LauncherActivity.class.getName(), target.getComponent().getClassName());

		// No "granted" file exists here, so the first run shows the root prompt.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.list_item_install_font_tips),
				shadowOf(prompt).getTitle());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.settle(100);
		// The server lists no root tool, so the market's search for one opens.
		assertEquals("market://search?q=root",
				shadowOf(main).getNextStartedActivity().getDataString());

		// The "getRoot" broadcast brings the prompt back; its negative button opens HelpActivity.
		main.sendBroadcast(new Intent("getRoot"));
		AppRunner.settle(100);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again != prompt && again.isShowing());
		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppRunner.settle(100);
		assertEquals(HelpActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// A later start adds no second shortcut and does not ask again.
		ShadowAlertDialog.reset();
		// Only broadcasts sent after this count, that is during the second launch, are checked for
		// a second shortcut.
		int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		AppRunner.launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
				.subList(broadcasts, shadowOf(RuntimeEnvironment.getApplication())
						.getBroadcastIntents().size())) {
			assertFalse("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction()));
		}
	}

	@Test
	public void rootedDeviceIsNotAskedForRoot() throws Exception {
		// The granted file makes su succeed during the launch; finally removes it so that later
		// tests run without root.
		File granted = new File(System.getenv("SU_SANDBOX"), "granted");
		granted.getParentFile().mkdirs();
		granted.createNewFile();
		try {
			AppRunner.launch();
			assertTrue(FontApplication.getInstance().isRooted());
			assertNotNull(lastBroadcast("com.android.launcher.action.INSTALL_SHORTCUT"));
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			granted.delete();
		}
	}

	@Test
	public void updateNoticeNamesTheNewFontsOfTheLanguage() {
		SharedPreferences starts = app.getSharedPreferences("startCount", Context.MODE_PRIVATE);
		starts.edit().putInt("startNum", 1).commit();
		MainActivity main = AppRunner.launch();
		List<FontInfo> fonts = FontApplication.getInstance().newFonts;
		fonts.add(font(1, "Alpha", "en"));
		fonts.add(font(2, "Beta", "zh"));
		fonts.add(font(3, "Gamma", "en"));
		// startNum 1 (W21) keeps the notice back.
		main.sendBroadcast(new Intent("com.update.info"));
		AppRunner.settle(100);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		starts.edit().putInt("startNum", 2).commit();
		main.sendBroadcast(new Intent("com.update.info"));
		AppRunner.settle(100);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// Only the en fonts, in list order, replace "#": Alpha and Gamma joined as "Alpha,Gamma",
		// with the zh font Beta left out.
		assertEquals(main.getString(R.string.str_notice).replace("#", "Alpha,Gamma"),
				shadowOf(notice).getMessage().toString());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.settle(100);
		assertFalse(notice.isShowing());
	}

	@Test
	public void ratePromptComesOnTheFifthStartAfterThreeDays() {
		SharedPreferences starts = app.getSharedPreferences("startCount", Context.MODE_PRIVATE);
		// With 3 launches counted and a first launch four days back, the next launch shows no
		// prompt and the one after shows it; declining stops it on the following launch.
		starts.edit().putInt("startNum", 1).putLong("rate_launch_count", 3)
				.putLong("rate_first_launch", System.currentTimeMillis() - 4L * 24 * 3600 * 1000)
				.commit();
		AppRunner.launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		MainActivity main = AppRunner.launch();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.rate_title), shadowOf(rate).getTitle());
		rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Clearing the shadow's dialogs means the final null check only sees what the last launch
		// showed.
		ShadowAlertDialog.reset();
		AppRunner.launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Checks the four tabs' titles and fragments; returns the pager. */
	private static ViewPager assertTabs(MainActivity main) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.titles)).getChildAt(0);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, tabs.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(main.getString(TAB_TITLES[i]), pager.getAdapter().getPageTitle(i));
			assertEquals(main.getString(TAB_TITLES[i]), AppRunner.texts(tabs.getChildAt(i)));
			assertEquals(TAB_FRAGMENTS[i], tab(main, i).getClass());
		}
		return pager;
	}

	/** The fragment the pager holds at a position (FragmentPagerAdapter's tag). */
	private static Fragment tab(MainActivity main, int position) {
		// FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
		// so this finds the fragment without going through the adapter.
		return main.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.viewpager + ":" + position);
	}

	private static String get(Context context, String path) throws Exception {
		InputStream in = new URL(context.getString(R.string.server_url) + path).openStream();
		try {
			// The "\\A" delimiter makes the whole stream one token; an empty body would throw
			// NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	private static Intent lastBroadcast(String action) {
		Intent found = null;
		// Keeps the last matching intent and returns null when none was sent.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found = intent;
			}
		}
		return found;
	}

	private static KeyEvent back() {
		return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	}

	private static FontInfo font(int id, String name, String language) {
		FontInfo font = new FontInfo();
		font.setFontId(id);
		font.setFontName(name);
		font.setLanguage(language);
		return font;
	}

	private static boolean hasBitmap(View view) {
		// True only for an ImageView showing a BitmapDrawable whose bitmap is not null.
		return view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap() != null;
	}

	/** The number of ImageViews with a bitmap under a view. */
	private static int bitmaps(View view) {
		// Counts the view itself, then adds the counts of all its descendants recursively.
		int count = hasBitmap(view) ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				count += bitmaps(((ViewGroup) view).getChildAt(i));
			}
		}
		return count;
	}

}
