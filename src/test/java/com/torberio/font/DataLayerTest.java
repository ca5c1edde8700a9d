/*
 * Robolectric tests of the app's loaders against StubServer, which serves the fonts found in a
 * local folder. Three tests launch the whole app and check the online tab, the search results and
 * thumbnail downloads. Expected counts come from that folder's file names. One test builds
 * LauncherActivity alone and checks the broadcasts it sends, the user fonts and banners it stores
 * in FontApplication, and the images it caches on the SD card. Expected banner titles and app
 * names are read from stubs/server/data.txt.
 */
package com.torberio.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;
import com.torberio.font.install.FontDownloadManager;
import com.torberio.font.model.FontInfo;
import com.torberio.font.model.PromoInfo;
import com.torberio.font.model.SupportSoftware;
import com.torberio.font.server.StubServer;
import com.torberio.font.textconvert.FileNameUtil;
import com.torberio.font.textconvert.FontPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Issue 3: the app's loaders against stubs/server, started as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	/** The server's font folder. */
	static final File FONTS = new File(System.getProperty("stubserver.fonts", "/usr/share/fonts/truetype/dejavu"));

	/**
	 * The expected font counts are taken from this folder, so the tests follow whatever fonts it
	 * holds.
	 */
	@Test
	public void onlineTabGetsTheCategoriesAndFontsOfTheServerFolder() {
		MainActivity main = AppRunner.launch();
		// The list of the pager's shown page, found through StartApp.shownList.
		final ExpandableListView list = (ExpandableListView) StartApp.shownList(
				(ViewPager) main.findViewById(R.id.viewpager));
		final ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The English group opens by itself (the device's language) and loads its fonts.
		assertTrue(AppRunner.waitFor(() -> adapter.getGroupCount() > 0 && adapter.getChildrenCount(0) > 0, 20000));
		int files = FONTS.list((dir, name) -> name.endsWith(".ttf")).length;
		assertEquals(1, adapter.getGroupCount());
		// The header's visible texts are the group name and its font count, which equals the
		// folder's .ttf count.
		assertEquals("English | " + files, AppRunner.texts(adapter.getGroupView(0, true, null, list)));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getChildrenCount(0); i++) {
			names.add(((FontInfo) adapter.getChild(0, i)).getFontName());
		}
		assertEquals(files, names.size());
		// containsAll checks only that these names are present. Other font files in the folder do
		// not affect it.
		assertTrue(names.containsAll(Arrays.asList("DejaVu Sans", "DejaVu Sans Bold", "DejaVu Serif")));
	}

	@Test
	public void searchFindsFontsByPartOfTheirNameAndNothingForAnUnknownName() {
		MainActivity main = AppRunner.launch();
		search(main, "mono");
		ListView found = ((SearchResultActivity) AppRunner.next(main)).resultList;
		// The query "mono" is lower case, while the expected count is of file names that contain
		// "Mono".
		assertEquals(FONTS.list((dir, name) -> name.contains("Mono")).length, found.getAdapter().getCount());
		for (int i = 0; i < found.getAdapter().getCount(); i++) {
			assertTrue(((FontInfo) found.getAdapter().getItem(i)).getFontName().contains("Mono"));
		}
		search(main, "zzqx");
		// The first results screen was already taken from main's queue, so next() returns the
		// screen from this second search.
		SearchResultActivity none = (SearchResultActivity) AppRunner.next(main);
		assertEquals(0, none.resultList.getAdapter().getCount());
		assertEquals(View.VISIBLE, none.emptyView.getVisibility());
	}

	@Test
	public void launcherLoaderStoresBannersFontsAndAppsAndBroadcasts() throws Exception {
		// The device's SD card is mounted and holds a font of the user's.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File mine = new File(Environment.getExternalStorageDirectory(), "Fonts/Mine.ttf");
		mine.getParentFile().mkdirs();
		Files.copy(new File(FONTS, "DejaVuSans.ttf").toPath(), mine.toPath());
		// LauncherActivity alone: the screens it opens have loaders of their own.
		AppRunner.startServer();
		// Only the launcher is built and the activity it starts is not. That way only the
		// launcher's loaders send broadcasts.
		Robolectric.buildActivity(LauncherActivity.class).setup();
		final List<String> sent = new ArrayList<String>();
		// The list is rebuilt from all broadcasts sent so far on each round. The result of waitFor
		// is not asserted here, because the list comparison below fails with the actual actions if
		// the count is not reached.
		AppRunner.waitFor(() -> {
			sent.clear();
			for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if (intent.getAction().matches("load(SdFont|RecommendFont|SupportSoftware)Finish")) {
					sent.add(intent.getAction());
				}
			}
			return sent.size() == 4;
		}, 30000);
		// The order checks that the SD fonts are reported first, then the recommended fonts, then
		// the support software, which is reported twice.
		assertEquals(Arrays.asList("loadSdFontFinish", "loadRecommendFontFinish", "loadSupportSoftwareFinish",
				"loadSupportSoftwareFinish"), sent);

		FontApplication app = FontApplication.getInstance();
		assertEquals(2, app.getUserFonts().size());
		// The user's font appears second, named after its file without the .ttf extension.
		assertEquals("Mine", ((FontInfo) app.getUserFonts().get(1)).getFontName());
		List<String> banners = new ArrayList<String>();
		for (Object banner : app.getBanners()) {
			banners.add(((PromoInfo) banner).getTitle());
			String image = ((PromoInfo) banner).getDescription();
			// Each banner's description is an image address. Its preview has to have been saved as
			// previewDirectory plus toFileName(address) plus ".png".
			assertTrue(new File(FontPaths.previewDirectory + FileNameUtil.toFileName(image) + ".png").exists());
		}
		// The titles have to match the [banner] records of the server's data file, in the same
		// order.
		assertEquals(data("banner", "title"), banners);
		List<String> apps = new ArrayList<String>();
		for (Object item : app.getSupportSoftware()) {
			SupportSoftware software = (SupportSoftware) item;
			apps.add(software.getSoftwareName());
			String icon = software.getSoftwareIconBlack();
			// Each app's black icon has to be in the image cache under the name derived from its
			// address.
			assertTrue(new File(FontPaths.imageCacheDir + FileNameUtil.toFileName(icon) + ".png").exists());
		}
		assertEquals(data("software", "softwareName"), apps);
	}

	@Test
	public void thumbnailIsFetchedOnceThoughItsRowAsksTwice() throws Exception {
		MainActivity main = AppRunner.launch();
		search(main, "mono");
		ListView found = ((SearchResultActivity) AppRunner.next(main)).resultList;
		final FontDownloadManager downloads = FontDownloadManager.getInstance(main);
		// Waits until the downloads the results screen started have finished, so the request count
		// below is stable.
		assertTrue(AppRunner.waitFor(() -> downloads.getPending().isEmpty(), 30000));
		FontInfo font = (FontInfo) found.getAdapter().getItem(0);
		File thumbnail = new File(font.getThumbnailLocalPath());
		thumbnail.delete();
		// Only the path part of the address is counted, which is how StubServer.requests looks it
		// up.
		String path = new URL(font.getThumbnailUrl()).getPath();
		int fetched = StubServer.requests(path);
		// StubServer reads this property, and it is set only for the two draws below. The finally
		// block clears it so that other tests do not see it.
		System.setProperty("stubserver.rate", "200000");
		try {
			// The row asks for its thumbnail each time it is drawn.
			found.getAdapter().getView(0, null, found);
			// The second draw comes before the first download has finished, so this thumbnail is
			// asked for twice while a download is pending.
			found.getAdapter().getView(0, null, found);
			assertTrue(AppRunner.waitFor(() -> downloads.getPending().isEmpty(), 30000));
		} finally {
			System.clearProperty("stubserver.rate");
		}
		// Exactly one new request for the path, even though the row was drawn twice.
		assertEquals(fetched + 1, StubServer.requests(path));
		assertTrue(thumbnail.exists());
	}

	/** Submits the text in the action bar's search box and waits for the results screen to start. */
	private static void search(final MainActivity main, String text) {
		((SearchView) AppRunner.find(main.getWindow().getDecorView(), SearchView.class)).setQuery(text, true);
		// peekNextStartedActivity leaves the intent in the queue, so the caller's AppRunner.next
		// still gets it.
		assertTrue(AppRunner.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 20000));
	}


	/** The values of key in the records of kind in the server's data file. */
	private static List<String> data(String kind, String key) throws Exception {
		List<String> values = new ArrayList<String>();
		String record = null;
		// A line that starts with "[" opens a record. Lines before the first record never match,
		// because record is still null.
		for (String line : Files.readAllLines(Paths.get("stubs/server/data.txt"))) {
			line = line.trim();
			if (line.startsWith("[")) {
				record = line;
			} else if (("[" + kind + "]").equals(record) && line.startsWith(key + " =")) {
				// Everything after the first "=" is kept, trimmed, so a value may itself contain
				// "=".
				values.add(line.substring(line.indexOf('=') + 1).trim());
			}
		}
		return values;
	}
}
