/*
 * Reads and writes the app's font records and fetches the server's JSON lists. loadFonts and
 * loadLocalFonts scan the file system. The remote loaders share get, open and readAll, and they
 * turn each JSON object into a model with opt getters, so missing keys become empty values. The
 * download helpers fill the image and font caches under FontPaths. Every list loader catches all
 * exceptions and returns what it had parsed up to that point.
 */
package com.torberio.font.install;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.torberio.font.FontApplication;
import com.torberio.font.R;
import com.torberio.font.model.FontCategory;
import com.torberio.font.model.FontInfo;
import com.torberio.font.model.LocalAds;
import com.torberio.font.model.PluginInfo;
import com.torberio.font.model.PromoInfo;
import com.torberio.font.model.SupportSoftware;
import com.torberio.font.textconvert.FileNameUtil;
import com.torberio.font.textconvert.FontPaths;
import com.torberio.font.textconvert.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The app's fonts and the content server's lists. The load methods run on worker threads and
 * never throw: a failure gives an empty list.
 */
public final class FontRepository {

	private static final String TAG = "FontRepository";

	/**
	 * Milliseconds, used by open for both timeouts: a call fails after 10 seconds spent connecting
	 * or 10 seconds waiting on any single read.
	 */
	private static final int TIMEOUT = 10000;

	/** Cache of the local ads list, in the app's files folder. */
	private static final String ADS_CACHE = "local_ads.json";

	private FontRepository() {
	}

	/**
	 * The installed fonts: the system default (id -1) first, then every FONT_DIR/*.meta record in
	 * the order of their names' pinyin initials.
	 */
	public static List<FontInfo> loadFonts(Context ctx) {
		List<FontInfo> fonts = new ArrayList<FontInfo>();
		// listFiles gives null when FONT_DIR is missing or unreadable, which leaves only the
		// system default.
		File[] metas = new File(FontPaths.FONT_DIR).listFiles();
		if (metas != null) {
			for (File meta : metas) {
				if (meta.getName().endsWith(".meta")) {
					FontInfo font = readFontInfo(meta);
					// A record that cannot be read back is logged in readFontInfo and skipped
					// here.
					if (font != null) {
						fonts.add(font);
					}
				}
			}
		}
		Collections.sort(fonts, new Comparator<FontInfo>() {
			@Override
			public int compare(FontInfo a, FontInfo b) {
				return sortKey(a).compareTo(sortKey(b));
			}
		});
		// Inserted after sorting so that the system default stays at index 0 whatever its name.
		fonts.add(0, systemDefault(ctx));
		return fonts;
	}

	private static String sortKey(FontInfo font) {
		String name = font.getFontName() == null ? "" : font.getFontName().toUpperCase(Locale.US);
		// The initials come first, so the order follows them; appending the uppercased name breaks
		// ties between names with the same initials. A null name sorts as the empty string.
		return PinyinUtil.toPinyinInitials(name) + name;
	}

	/** The phone's own fonts, id -1. */
	private static FontInfo systemDefault(Context ctx) {
		FontInfo font = new FontInfo();
		font.setFontId(-1);
		font.setFontName(ctx.getString(R.string.original_telephones_fonts));
		font.setZhLocalPath(FontPaths.fallbackFontPath);
		font.setEnLocalPath(FontPaths.defaultFontPath);
		font.setFontLocalPath(FontPaths.defaultFontPath);
		font.setThumbnailLocalPath(FontPaths.defaultFontPath);
		// File.length() gives 0 when defaultFontPath does not exist.
		font.setFontSize(new File(FontPaths.defaultFontPath).length());
		return font;
	}

	private static FontInfo readFontInfo(File meta) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(meta));
			// The cast expects a serialized FontInfo; any other object throws ClassCastException,
			// which the Exception catch below takes.
			return (FontInfo) in.readObject();
		} catch (Exception e) {
			Log.w(TAG, "unreadable " + meta, e);
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/** Writes the font's record, which loadFonts reads back. Errors are logged. */
	public static void saveFontInfo(FontInfo font, String metaPath) {
		ObjectOutputStream out = null;
		try {
			File meta = new File(metaPath);
			// The folder is created first so that FileOutputStream can open the file.
			meta.getParentFile().mkdirs();
			out = new ObjectOutputStream(new FileOutputStream(meta));
			out.writeObject(font);
		} catch (IOException e) {
			Log.e(TAG, "save " + metaPath, e);
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * The user's .ttf files on external storage, outside the app's own folders. Row 0 is the
	 * phone's own fonts (id -1), which the lists show as a label. The files get ids below -1 so
	 * that they are told apart; each is the zh file of its entry, the en path being empty.
	 */
	public static List<FontInfo> loadLocalFonts() {
		List<FontInfo> fonts = new ArrayList<FontInfo>();
		// The system default takes the application context, since this method has no context
		// parameter.
		fonts.add(systemDefault(FontApplication.getInstance()));
		List<File> files = new ArrayList<File>();
		findFonts(Environment.getExternalStorageDirectory(), files);
		for (File file : files) {
			FontInfo font = new FontInfo();
			// The id depends on the list size before adding: the first file gets -1 - 1 = -2, the
			// next -3, and so on, so each id is unique and below -1.
			font.setFontId(-1 - fonts.size());
			String name = file.getName();
			// findFonts matches ".ttf" in any case, and every case has four characters, so this
			// cut also works for "Song.TTF", giving "Song".
			font.setFontName(name.substring(0, name.length() - ".ttf".length()));
			font.setZhLocalPath(file.getAbsolutePath());
			font.setEnLocalPath("");
			font.setFontSize(file.length());
			fonts.add(font);
		}
		return fonts;
	}

	private static void findFonts(File dir, List<File> found) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// Sorting by path makes the scan order, and so the ids, the same from run to run while the
		// files are unchanged.
		Arrays.sort(files);
		for (File file : files) {
			// The slash is added because FONT_DIR and baseDir are compared whole; a folder equal
			// to either, and any hidden entry, is skipped together with its contents.
			String path = file.getAbsolutePath() + "/";
			if (file.getName().startsWith(".") || path.equals(FontPaths.FONT_DIR)
					|| path.equals(FontPaths.baseDir)) {
				continue;
			}
			if (file.isDirectory()) {
				findFonts(file, found);
			} else if (file.getName().toLowerCase(Locale.US).endsWith(".ttf")) {
				found.add(file);
			}
		}
	}

	/** The font categories, their fonts not yet loaded. */
	public static List<FontCategory> loadCategories(Context ctx) {
		List<FontCategory> categories = new ArrayList<FontCategory>();
		try {
			JSONArray array = new JSONArray(get(NetworkUtils.getServerUrl(ctx) + "api/categories"));
			// A failed request or bad JSON anywhere stops the loop; categories added before the
			// error are still returned.
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				FontCategory category = new FontCategory();
				category.setName(json.optString("name"));
				category.setTitle(json.optString("title"));
				category.setCount(json.optInt("count"));
				categories.add(category);
			}
		} catch (Exception e) {
			Log.w(TAG, "categories", e);
		}
		return categories;
	}

	/** The fonts of the category with this name. */
	public static List<FontInfo> loadCategoryFonts(Context ctx, String name) {
		// The category name is sent as the lang parameter, URL-encoded.
		return loadFontList(NetworkUtils.getServerUrl(ctx) + "api/fonts?lang=" + encode(name));
	}

	/** The fonts whose name holds the text. */
	public static List<FontInfo> searchFonts(Context ctx, String text) {
		return loadFontList(NetworkUtils.getServerUrl(ctx) + "api/search?q=" + encode(text));
	}

	private static List<FontInfo> loadFontList(String url) {
		List<FontInfo> fonts = new ArrayList<FontInfo>();
		try {
			JSONArray array = new JSONArray(get(url));
			for (int i = 0; i < array.length(); i++) {
				fonts.add(toFontInfo(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			Log.w(TAG, url, e);
		}
		return fonts;
	}

	/**
	 * A catalogue font. Its files are named after its package address: FONT_DIR + name + ".apk",
	 * "-zh.ttf" and "-en.ttf"; the thumbnail is kept as imageCacheDir + "thumb" + id + ".dat".
	 */
	private static FontInfo toFontInfo(JSONObject json) throws JSONException {
		FontInfo font = new FontInfo();
		// getInt throws when fontId is missing or not a number, which ends loadFontList with the
		// fonts parsed before it.
		font.setFontId(json.getInt("fontId"));
		font.setFontName(json.optString("fontName"));
		font.setFontSize(json.optLong("fontSize"));
		font.setDownloadUrl(json.optString("downloadUrl"));
		// backUpUrl goes through the local optString, so an absent or null key stays null rather
		// than becoming the empty string.
		font.setBackUpUrl(optString(json, "backUpUrl"));
		font.setThumbnailUrl(json.optString("thumbnailUrl"));
		font.setLanguage(json.optString("language"));
		font.setHot(json.optBoolean("hot"));
		font.setNewFont(json.optBoolean("newFont"));
		font.setUserName(json.optString("userName"));
		// The three font files are named from the download address, while the thumbnail is named
		// from the id.
		String name = FileNameUtil.toFileName(font.getDownloadUrl());
		font.setFontLocalPath(FontPaths.FONT_DIR + name + ".apk");
		font.setZhLocalPath(FontPaths.FONT_DIR + name + "-zh.ttf");
		font.setEnLocalPath(FontPaths.FONT_DIR + name + "-en.ttf");
		font.setThumbnailLocalPath(FontPaths.imageCacheDir + "thumb" + font.getFontId() + ".dat");
		return font;
	}

	/** The banners of the recommend page. */
	public static List<PromoInfo> loadBanners(Context ctx) {
		List<PromoInfo> banners = new ArrayList<PromoInfo>();
		try {
			JSONArray array = new JSONArray(get(NetworkUtils.getServerUrl(ctx) + "api/banners"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				PromoInfo banner = new PromoInfo();
				banner.setTitle(json.optString("title"));
				// When index is missing the banner gets -1 instead of optInt's usual 0.
				banner.setIndex(json.optInt("index", -1));
				banner.setIconUrl(json.optString("iconUrl"));
				banner.setDescription(json.optString("description"));
				banners.add(banner);
			}
		} catch (Exception e) {
			Log.w(TAG, "banners", e);
		}
		return banners;
	}

	/** Saves each banner image as previewDirectory + toFileName(address) + ".png". */
	public static void downloadBanners(List banners) {
		for (Object banner : banners) {
			// The banner's image address is read from its description field, the same value that
			// the saved file name is made from.
			String url = ((PromoInfo) banner).getDescription();
			downloadOnce(url, FontPaths.previewDirectory + FileNameUtil.toFileName(url) + ".png");
		}
	}

	/** The reader apps that can use the fonts. */
	public static List<SupportSoftware> loadSoftware(Context ctx) {
		List<SupportSoftware> apps = new ArrayList<SupportSoftware>();
		try {
			JSONArray array = new JSONArray(get(NetworkUtils.getServerUrl(ctx) + "api/software"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				SupportSoftware app = new SupportSoftware();
				app.setSoftwareId(json.optString("softwareId"));
				app.setSoftwareName(json.optString("softwareName"));
				app.setPackName(json.optString("packName"));
				app.setMainActivityName(json.optString("mainActivityName"));
				app.setDownloadUrl(json.optString("downloadUrl"));
				app.setEnabled(json.optBoolean("enabled"));
				app.setIconUrl(json.optString("iconUrl"));
				app.setSoftwareIconColor(json.optString("softwareIconColor"));
				app.setSoftwareIconBlack(json.optString("softwareIconBlack"));
				app.setStrPoint1(json.optString("strPoint1"));
				app.setStrPoint2(json.optString("strPoint2"));
				app.setStrPoint3(json.optString("strPoint3"));
				app.setStrDesc(json.optString("strDesc"));
				app.setInstalled(json.optBoolean("installed"));
				app.setFontFolder(optString(json, "fontFolder"));
				app.setFontPath(json.optString("fontPath"));
				apps.add(app);
			}
		} catch (Exception e) {
			Log.w(TAG, "software", e);
		}
		return apps;
	}

	/** Saves each app's two icons as imageCacheDir + toFileName(address) + ".png". */
	public static void downloadIcons(List apps) {
		for (Object item : apps) {
			SupportSoftware app = (SupportSoftware) item;
			for (String url : new String[] { app.getSoftwareIconColor(), app.getSoftwareIconBlack() }) {
				// downloadOnce skips null or empty addresses, so an app that lacks one icon still
				// gets the other.
				downloadOnce(url, FontPaths.imageCacheDir + FileNameUtil.toFileName(url) + ".png");
			}
		}
	}

	/**
	 * The plug-ins, their cover and preview images saved as imageCacheDir + toFileName(address) +
	 * ".png", where PluginFragment reads them.
	 */
	public static List<PluginInfo> loadPlugins(Context ctx) {
		List<PluginInfo> plugins = new ArrayList<PluginInfo>();
		try {
			JSONArray array = new JSONArray(get(NetworkUtils.getServerUrl(ctx) + "api/plugins"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				PluginInfo plugin = new PluginInfo();
				plugin.setName(json.optString("name"));
				plugin.setDescription(json.optString("description"));
				plugin.setPackageName(json.optString("packageName"));
				plugin.setClassName(json.optString("className"));
				plugin.setCoverImage(json.optString("coverImage"));
				plugin.setPreviewImage1(json.optString("previewImage1"));
				plugin.setPreviewImage2(json.optString("previewImage2"));
				// Images are fetched one after another on the loading thread before each plug-in
				// is added, so the list returns only once every image is cached or has failed.
				for (String url : new String[] { plugin.getCoverImage(), plugin.getPreviewImage1(),
						plugin.getPreviewImage2() }) {
					downloadOnce(url, FontPaths.imageCacheDir + FileNameUtil.toFileName(url) + ".png");
				}
				plugins.add(plugin);
			}
		} catch (Exception e) {
			Log.w(TAG, "plugins", e);
		}
		return plugins;
	}

	/**
	 * The local ads as last fetched (empty before the first fetch); a background thread fetches
	 * them again for the next call. Runs on the UI thread.
	 */
	public static List<LocalAds> loadAdsAndRefresh(Context ctx) {
		final File cache = new File(ctx.getFilesDir(), ADS_CACHE);
		final String url = NetworkUtils.getServerUrl(ctx) + "api/ads";
		List<LocalAds> ads = new ArrayList<LocalAds>();
		try {
			if (cache.exists()) {
				// The cache is read on the calling thread; a missing or unparsable cache leaves
				// the list empty.
				ads = toLocalAds(new String(readAll(new FileInputStream(cache)), "UTF-8"));
			}
		} catch (Exception e) {
			Log.w(TAG, "ads cache", e);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String json = get(url);
					// The parse result is discarded: the call runs only so that a body that is not
					// a JSON array throws before the cache is overwritten.
					toLocalAds(json);
					File part = new File(cache.getPath() + ".part");
					OutputStream out = new FileOutputStream(part);
					try {
						out.write(json.getBytes("UTF-8"));
					} finally {
						out.close();
					}
					// Writing to .part and then renaming keeps a half-written cache from being
					// read on the next call; a failed rename leaves the old cache in place.
					part.renameTo(cache);
				} catch (Exception e) {
					Log.w(TAG, "ads", e);
				}
			}
		}).start();
		// This return never waits for the network, so fresh ads appear only on a later call.
		return ads;
	}

	private static List<LocalAds> toLocalAds(String text) throws JSONException {
		List<LocalAds> ads = new ArrayList<LocalAds>();
		JSONArray array = new JSONArray(text);
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			LocalAds ad = new LocalAds();
			ad.setAdsId(json.optInt("adsId"));
			ad.setAdsName(json.optString("adsName"));
			ad.setAdsPackageName(json.optString("adsPackageName"));
			ad.setAdsUrl(json.optString("adsUrl"));
			ad.setIconUrl(json.optString("iconUrl"));
			ad.setAdsDesc(json.optString("adsDesc"));
			ads.add(ad);
		}
		return ads;
	}

	/** The string value, or null when the key is missing or null. */
	private static String optString(JSONObject json, String key) {
		// isNull is true both for a missing key and for a JSON null.
		return json.isNull(key) ? null : json.optString(key);
	}

	private static String encode(String text) {
		try {
			// Uses UTF-8 form encoding, so "a b" becomes "a+b", and a null text sends an empty
			// parameter.
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/** Downloads to path unless that file exists; failures are logged. */
	private static void downloadOnce(String url, String path) {
		// The existence check makes these calls cheap to repeat: a cached file is never fetched
		// again.
		if (url == null || url.length() == 0 || new File(path).exists()) {
			return;
		}
		try {
			download(url, new File(path));
		} catch (IOException e) {
			Log.w(TAG, url, e);
		}
	}

	/** The body of a GET as text. */
	private static String get(String url) throws IOException {
		HttpURLConnection connection = open(url);
		try {
			// The body is always decoded as UTF-8, whatever charset the server declares.
			return new String(readAll(connection.getInputStream()), "UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Saves the body of a GET as the file, through a ".part" file renamed once complete, so the
	 * file never exists half written.
	 */
	public static void download(String url, File file) throws IOException {
		HttpURLConnection connection = open(url);
		File part = new File(file.getPath() + ".part");
		try {
			// download also runs on FontDownloadManager's worker threads; the parent folder is
			// created so that a new cache folder needs no setup.
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// renameTo reports failure by returning false, which is turned here into an
			// IOException so that callers see it.
			if (!part.renameTo(file)) {
				throw new IOException("cannot rename " + part);
			}
		} finally {
			// After a successful rename the .part file is gone, so this delete only removes what a
			// failed read or rename left behind.
			part.delete();
			connection.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		// getResponseCode makes the request; any status other than 200 becomes an IOException
		// after the connection is disconnected.
		int status = connection.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP " + status + " " + url);
		}
		return connection;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// The stream is closed here in every case, so callers such as get pass it in without
			// closing it themselves.
			in.close();
		}
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		// A null stream, left when opening failed, is skipped.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
