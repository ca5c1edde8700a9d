/*
 * Installs font files in three ways: by building a shell script that runRootCommand feeds to su,
 * by zipping a theme folder in the app's temp directory, or by launching the package installer on
 * an APK. installSystemFonts checks its inputs, adds one cat and chmod pair per target through
 * appendCopy, and maps su's exit code to the result codes. prepareTheme builds its archive under
 * tempDir and baseDir and removes both on every way out.
 */
package com.torberio.font.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.torberio.font.textconvert.FileUtils;
import com.torberio.font.textconvert.FontPaths;

import org.json.JSONException;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Puts fonts in place: into /system/fonts through su, into a MIUI theme (.mtz), or as a FlipFont
 * package. The int results are the codes the handlers read: 7 ok, 5 installed (takes effect after
 * a reboot), 3 file not found, 6 copy failed, 8 bad command, 14 /system not writable, 15 failed.
 */
public final class FontInstaller {

	private static final String TAG = "FontInstaller";

	private static final String SYSTEM_FONTS = "/system/fonts/";

	private FontInstaller() {
	}

	/**
	 * Copies the Chinese file over DroidSansFallback.ttf and the English one over the regular and
	 * bold Latin fonts (DroidSans before ICS, Roboto from ICS on). An empty path skips that file.
	 * Needs root; blocks until su exits. Returns 5 when the files are in place.
	 */
	public static int installSystemFonts(String zh, String en, boolean ics) {
		// Null and the empty string both count as no file, which is how installEnglishFont skips
		// the Chinese copy.
		boolean hasZh = zh != null && zh.length() > 0;
		boolean hasEn = en != null && en.length() > 0;
		if ((!hasZh && !hasEn) || (hasZh && !new File(zh).exists())
				|| (hasEn && !new File(en).exists())) {
			return 3;
		}
		StringBuilder script = new StringBuilder();
		script.append("mount -o remount,rw /system\n");
		// Exit 14 when /system/fonts takes no file, 6 when a copy fails.
		script.append("touch " + SYSTEM_FONTS + ".fontcheck || exit 14\n");
		// The probe file is removed right away so that the check leaves nothing in /system/fonts.
		script.append("rm " + SYSTEM_FONTS + ".fontcheck\n");
		if (hasZh) {
			appendCopy(script, zh, "DroidSansFallback.ttf");
		}
		if (hasEn) {
			if (ics) {
				appendCopy(script, en, "Roboto-Regular.ttf");
				appendCopy(script, en, "Roboto-Bold.ttf");
			} else {
				appendCopy(script, en, "DroidSans.ttf");
				appendCopy(script, en, "DroidSans-Bold.ttf");
			}
		}
		script.append("mount -o remount,ro /system\n");
		script.append("exit 0\n");
		int exit = runRootCommand(script.toString());
		// Example: zh empty, en an existing file, ics true. The script copies en to
		// Roboto-Regular.ttf and Roboto-Bold.ttf; su exiting 0 returns 5, exiting 6 or 14 returns
		// that code, and anything else, such as -1 when su cannot start, returns 15.
		if (exit == 0) {
			return 5;
		} else if (exit == 6 || exit == 14) {
			return exit;
		}
		return 15;
	}

	/** Installs only the English file; see installSystemFonts. */
	public static int installEnglishFont(String en, boolean ics) {
		return installSystemFonts("", en, ics);
	}

	private static void appendCopy(StringBuilder script, String src, String name) {
		String dst = SYSTEM_FONTS + name;
		// Only the source is quoted, since dst is made of SYSTEM_FONTS and the fixed names passed
		// in here. A failed cat stops the script with 6 before chmod runs.
		script.append("cat " + quote(src) + " > " + dst + " || exit 6\n");
		script.append("chmod 644 " + dst + "\n");
	}

	/** Single-quotes a path for the shell. */
	private static String quote(String path) {
		// Each single quote inside becomes '\'' (close, escaped quote, reopen), so
		// /sdcard/it's.ttf becomes '/sdcard/it'\''s.ttf'.
		return "'" + path.replace("'", "'\\''") + "'";
	}

	/**
	 * Builds the MIUI theme themesDir/name.mtz: description.xml plus fonts/DroidSansFallback.ttf
	 * from the Chinese file and fonts/DroidSans.ttf and fonts/Arial.ttf from the English file (the
	 * Chinese one stands in for a missing English file). An existing theme of that name is kept.
	 * Returns 7, 3 when neither file exists, or 8 on an error.
	 */
	public static int prepareTheme(Context ctx, String name, String zh, String en) {
		File theme = new File(FontPaths.themesDir + name + ".mtz");
		// An existing theme returns success before zh or en are looked at.
		if (theme.exists()) {
			return 7;
		}
		File zhFile = zh == null ? null : new File(zh);
		File enFile = en == null ? null : new File(en);
		boolean hasZh = zhFile != null && zhFile.isFile();
		boolean hasEn = enFile != null && enFile.isFile();
		if (!hasZh && !hasEn) {
			return 3;
		}
		File temp = new File(FontPaths.tempDir);
		String zipPath = FontPaths.baseDir + "miui.zip";
		try {
			// The temp folder is wiped first so that files from an earlier build are not zipped
			// into this theme.
			FileUtils.deleteRecursively(temp);
			File fonts = new File(temp, "fonts");
			fonts.mkdirs();
			String latin = hasEn ? en : zh;
			// hasZh guards this copy, so a missing Chinese file is skipped rather than an error,
			// while the two Latin copies always run.
			if (hasZh && !FileUtils.copyFile(zh, fonts + "/DroidSansFallback.ttf")) {
				return 8;
			}
			if (!FileUtils.copyFile(latin, fonts + "/DroidSans.ttf")
					|| !FileUtils.copyFile(latin, fonts + "/Arial.ttf")) {
				return 8;
			}
			BufferedWriter writer = new BufferedWriter(new FileWriter(new File(temp, "description.xml")));
			try {
				writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MIUI-Theme>\n    <title>"
						+ name + "</title>\n    <author>" + ctx.getPackageName()
						+ "</author>\n    <version>1.0</version>\n</MIUI-Theme>");
			} finally {
				writer.close();
			}
			FileUtils.zipDirectory(FontPaths.tempDir, zipPath);
			// The themes folder may not exist yet; the zip is built in baseDir and then copied
			// there.
			new File(FontPaths.themesDir).mkdirs();
			if (!FileUtils.copyFile(zipPath, theme.getAbsolutePath())) {
				return 8;
			}
			return 7;
		} catch (IOException e) {
			Log.e(TAG, "theme " + name, e);
			return 8;
		} finally {
			// This runs on every return, including the returns of 8 inside the try, so neither the
			// temp folder nor miui.zip is left behind.
			FileUtils.deleteRecursively(temp);
			new File(zipPath).delete();
		}
	}

	/**
	 * Hands the package at pkgPath to the system installer. Throws FileNotFoundException when it
	 * is missing; JSONException is declared for the caller's handler (LocalFontPreviewActivity).
	 */
	public static void installFont(Context ctx, String pkgPath, String name)
			throws IOException, JSONException {
		File file = new File(pkgPath);
		if (!file.isFile()) {
			throw new FileNotFoundException(pkgPath);
		}
		Log.d(TAG, "install " + name + " from " + pkgPath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * Runs the commands through su and returns its exit code; -1 when su cannot be run. Blocks
	 * until su exits.
	 */
	public static int runRootCommand(String command) {
		Process process = null;
		DataOutputStream os = null;
		try {
			// Threads are started on su's error and output streams before any command is written.
			process = Runtime.getRuntime().exec("su");
			new StreamGobbler(process.getErrorStream(), "Error").start();
			new StreamGobbler(process.getInputStream(), "Output").start();
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command);
			if (!command.endsWith("\n")) {
				os.writeBytes("\n");
			}
			// The trailing exit ends su even when the script has none of its own, so that waitFor
			// returns.
			os.writeBytes("exit\n");
			os.flush();
			os.close();
			// Nulling os keeps the finally block from closing it a second time; destroy there runs
			// after waitFor has returned or after a failure.
			os = null;
			return process.waitFor();
		} catch (Exception e) {
			Log.e(TAG, "su", e);
			return -1;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
			}
			if (process != null) {
				process.destroy();
			}
		}
	}
}
