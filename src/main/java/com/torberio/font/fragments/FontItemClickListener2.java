/*
 * Handles taps on user font items, ignoring index 0, and picks an install route from the device
 * checks in FontApplication: an APK route behind a confirm dialog, building a theme archive on a
 * background thread, a direct install on a rooted device, or a tip that root is needed.
 * installFont builds that archive by staging font files and a description.xml in a temp directory,
 * zipping it, and copying the zip into the themes directory.
 */
package com.torberio.font.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.torberio.font.FontApplication;
import com.torberio.font.R;
import com.torberio.font.model.FontInfo;
import com.torberio.font.textconvert.FileUtils;
import com.torberio.font.textconvert.FontPaths;
import com.torberio.font.textconvert.StorageUtil;
import com.torberio.font.textconvert.UmengInitializer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

final class FontItemClickListener2 implements AdapterView.OnItemClickListener {
	final FontListFragment owner;

	FontItemClickListener2(FontListFragment owner) {
		this.owner = owner;
	}

	// Packs the font into a MIUI theme (.mtz); returns 7 on success, 3 when
	// no font file exists and 8 on error.
	int installFont(String fontName, FontInfo fontInfo) {

		UmengInitializer.saveFontSetting(owner.getSherlockActivity(),
				fontName);
		// An existing theme file for this font name skips the whole build and returns 7 without
		// regenerating it.
		File themeFile = new File(FontPaths.themesDir + fontName + ".mtz");
		String path = FontPaths.baseDir + "/miui.zip";
		File miuiFile = null;
		if (!themeFile.exists()) {
			try {
				miuiFile = new File(FontPaths.tempDir);
				if (!miuiFile.exists()) {
					miuiFile.mkdirs();
				}
				File fontsFile = new File(FontPaths.tempDir + "/fonts");
				if (!fontsFile.exists()) {
					fontsFile.mkdirs();
				}
				File previewFile = new File(FontPaths.tempDir + "/preview");
				if (!previewFile.exists()) {
					previewFile.mkdirs();
				}
				// The English file fills DroidSans and Arial, and a Chinese file DroidSansFallback; a
				// Chinese-only font also fills DroidSans and Arial.
				File zh = new File(fontInfo.getZhLocalPath());
				File en = new File(fontInfo.getEnLocalPath());
				// With only the English file present, DroidSans and Arial are written but no
				// DroidSansFallback.
				if (en.exists()) {
					if (zh.exists()) {
						copyIfNeeded(fontInfo.getZhLocalPath(),
								fontsFile.getAbsolutePath()
										+ "/DroidSansFallback.ttf");
					}
					copyIfNeeded(fontInfo.getEnLocalPath(),
							fontsFile.getAbsolutePath()
									+ "/DroidSans.ttf");
					copyIfNeeded(fontInfo.getEnLocalPath(),
							fontsFile.getAbsolutePath() + "/Arial.ttf");
				} else {
					// In this branch en is known not to exist, so the test reduces to zh.exists().
					if (zh.exists() || en.exists()) {
						copyIfNeeded(fontInfo.getZhLocalPath(),
								fontsFile.getAbsolutePath()
										+ "/DroidSansFallback.ttf");
						copyIfNeeded(fontInfo.getZhLocalPath(),
								fontsFile.getAbsolutePath() + "/DroidSans.ttf");
						copyIfNeeded(fontInfo.getZhLocalPath(),
								fontsFile.getAbsolutePath() + "/Arial.ttf");
					} else {
						return 3;
					}
				}
				BufferedWriter writer = new BufferedWriter(new FileWriter(
						miuiFile.getAbsolutePath() + "/description.xml"));
				String xml = "<?xml  version=\"1.0\"  encoding=\"UTF-8\"?> \n<MIUI-Theme> \n    <title>###</title> \n    <author>\u5b57\u4f53\u7ba1\u5bb6</author> \n    <version>1.0</version> \n</MIUI-Theme>"
						.replaceAll("###", fontName);
				writer.write(xml);
				writer.close();

				FileUtils.zipDirectory(FontPaths.tempDir, path);
				File themesFile = new File(FontPaths.themesDir);
				if (!themesFile.exists()) {
					themesFile.mkdirs();
				}
				copyIfNeeded(path, themeFile.getAbsolutePath());

			} catch (Exception e) {
				e.printStackTrace();
				return 8;
			} finally {
				// This block runs on every exit from the try, including the early return of 3 and
				// the error return of 8. It removes both the staging directory and the
				// intermediate zip, so only the copy in the themes directory remains.
				if (miuiFile != null) {
					FileUtils.deleteRecursively(miuiFile);
				}
				FileUtils.deleteRecursively(new File(path));
			}
		}
		return 7;
	}

	/**
	 * Copies only when the source exists and the free space from StorageUtil is strictly larger
	 * than its length. Otherwise it returns silently, so the archive can lack that font file while
	 * installFont still returns 7.
	 */
	private static void copyIfNeeded(String sourcePath, String targetPath) {
		File sourceFile = new File(sourcePath);
		if (sourceFile.exists()) {
			if (StorageUtil.getAvailableSpace() > sourceFile.length()) {
				FileUtils.copyFile(sourcePath, targetPath);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Every position except 0 logs a "custome_font" analytics event with the font name before
		// a route is chosen.
		if (position != 0) {
			MobclickAgent.onEvent(owner.getSherlockActivity(),
					"custome_font",
					((FontInfo) owner.fonts.get(position)).getFontName());
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					owner.getSherlockActivity());
			dialog.setTitle(R.string.tip_tip);
			// The routes are tried in order: isSamsung() first, then isXiaomi() or isMiui(), then
			// isRooted().
			FontApplication.getInstance().checkRoot();
			if (FontApplication.getInstance().isSamsung()) {
				// This branch replaces owner.progressDialog with a new non-cancelable one, which
				// ItemActionDialogListener later shows; the next branch assumes one already
				// exists.
				owner.progressDialog = new ProgressDialog(owner.getActivity());
				owner.progressDialog.setCancelable(false);
				dialog.setMessage(owner.getString(R.string.need_modify_apk));
				dialog.setPositiveButton(R.string.tip_confirm,
						new ItemActionDialogListener(this, position))
						.setNegativeButton(R.string.cancel, null).show();
			} else if (FontApplication.getInstance().isXiaomi()
					|| FontApplication.getInstance().isMiui()) {
				owner.progressDialog.setMessage(owner
						.getString(R.string.creating_theme));
				owner.progressDialog.show();
				new Thread(new InstallFontTask(this, position)).start();
			} else if (FontApplication.getInstance().isRooted()) {
				owner.installFont(((FontInfo) owner.fonts.get(position)));
			} else {
				dialog.setTitle(R.string.tip_tip).setMessage(
						R.string.tip_need_root);
				dialog.setPositiveButton(R.string.tip_confirm, null);
				dialog.show();
			}
		}
	}
}
