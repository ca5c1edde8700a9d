/*
 * Fixed folder and file paths of the app. The external ones are built once, when the class loads,
 * from the external storage directory, so later changes to storage state do not move them. Callers
 * append file names straight to the folders, as in imageCacheDir plus a name plus ".png". The two
 * system font paths are absolute and do not depend on the SD card.
 */
package com.torberio.font.textconvert;

import android.os.Environment;

/**
 * Where the app keeps its files. The folders end in "/"; no path holds "dat", because the
 * thumbnail path swaps "dat" for "tmp" while it downloads.
 */
public final class FontPaths {

	private FontPaths() {
	}

	/**
	 * Read once at class load. Every external path below is built from this value.
	 */
	private static final String EXTERNAL = Environment.getExternalStorageDirectory().getAbsolutePath();

	/** Downloaded font packages, their -zh/-en .ttf files and .meta records. */
	public static String FONT_DIR = EXTERNAL + "/font/";

	/** The app's own folder. */
	public static String baseDir = EXTERNAL + "/fontmanager/";

	/** Icons and step images, named with FileNameUtil.toFileName of their address. */
	public static String imageCacheDir = baseDir + "images/";

	/** Banner images of the recommend page. */
	public static String previewDirectory = baseDir + "preview/";

	/** Downloaded apps. */
	public static String apkDir = baseDir + "apk/";

	/** Work folder where a MIUI theme is put together. */
	public static String tempDir = baseDir + "temp/";

	/** The MIUI theme folder. */
	public static String themesDir = EXTERNAL + "/MIUI/theme/";

	/** The system's default font file. */
	public static String defaultFontPath = "/system/fonts/DroidSans.ttf";

	/** The system's fallback (CJK) font file. */
	public static String fallbackFontPath = "/system/fonts/DroidSansFallback.ttf";
}
