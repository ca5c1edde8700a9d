/*
 * Installs a finished font package in the background. It reads the package from the font directory
 * under a name derived from the download url, plus ".apk". If that file has data, it extracts the
 * fonts, writes a ".meta" file, reloads the font list into the application and broadcasts
 * downloadFontFinish. The broadcast carries the font's index in that list and the FontInfo. An
 * analytics event is then sent, chosen by whether a backup url is set. Any exception is printed
 * and dropped, so a failed install produces no broadcast.
 */
package com.cylavik.client.tools.download;


import com.umeng.analytics.MobclickAgent;
import android.content.Intent;

import com.torberio.font.FontApplication;
import com.torberio.font.install.FontRepository;
import com.torberio.font.model.FontInfo;
import com.torberio.font.textconvert.FileNameUtil;
import com.torberio.font.textconvert.FileUtils;
import com.torberio.font.textconvert.FontPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

final class FontInstallThread extends Thread {
	FontInfo task;
	final DownloadManager manager;

	public FontInstallThread(DownloadManager downloadManager, FontInfo fontInfo) {
		manager = downloadManager;
		task = fontInfo;
	}

	@Override
	public void run() {
		try {
			String basePath = FontPaths.FONT_DIR;
			String apkName = FileNameUtil.toFileName(task.getDownloadUrl());
			// The path is rebuilt from the url, and it replaces the fontLocalPath the listener
			// set.
			String fullPath = basePath + apkName + ".apk";

			if (task != null) {

				File file = new File(fullPath);
				InputStream inputStream = null;
				long length = 0;
				try {
					inputStream = new FileInputStream(file);
					// The file is opened only to get a nonzero size; a missing file leaves length
					// at 0 and skips the install.
					length = inputStream.available();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
				}
				if (length != 0) {
					task.setFontLocalPath(fullPath);
					// The Chinese and English font paths share the package's base name, which
					// extractFonts also receives.
					task.setZhLocalPath(basePath + apkName + "-zh.ttf");
					task.setEnLocalPath(basePath + apkName + "-en.ttf");
					task.setDownloadDate(System.currentTimeMillis());

					FileUtils.extractFonts(fullPath, basePath, apkName);

					FontRepository.saveFontInfo(task, basePath + apkName
							+ ".meta");

					// The list is reloaded first, so the broadcast index is taken from the fresh
					// list; indexOf gives -1 when no entry equals the task.
					List localfont = FontRepository.loadFonts(manager.context);
					FontApplication.getInstance().setSystemFonts(localfont);

					Intent intent = new Intent();
					intent.setAction("downloadFontFinish");
					intent.putExtra("pos",
							FontApplication.getInstance().getSystemFonts()
									.indexOf(task));
					intent.putExtra("downsucess_font", task);
					manager.context.sendBroadcast(intent);
				}
				// These events are sent even when length was 0 and nothing was installed.
				if (task.getBackUpUrl() != null) {
					MobclickAgent.onEvent(manager.context,
							"download_font_success_for_stat",
							"our-server");
				} else {
					MobclickAgent.onEvent(manager.context,
							"sourceforge_failure_cdn_success");
					MobclickAgent.onEvent(manager.context,
							"download_font_success_for_stat",
							"google-code");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
