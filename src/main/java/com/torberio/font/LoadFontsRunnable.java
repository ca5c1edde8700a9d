/*
 * Loads font-related data into the FontApplication singleton in stages on the calling thread, and
 * sends a broadcast after each stage so receivers can read the list just stored. Banner and icon
 * downloads run only when both the network and storage report available. Each stage finishes
 * before the next one starts, so the broadcasts arrive in the order given in the method's comment.
 */
package com.torberio.font;

import android.content.Intent;

import com.torberio.font.install.FontRepository;
import com.torberio.font.textconvert.NetworkUtils;
import com.torberio.font.textconvert.StorageUtil;

import java.util.List;

final class LoadFontsRunnable implements Runnable {
  final LauncherActivity activity;

  LoadFontsRunnable(LauncherActivity target) {
    activity = target;
  }

  /**
   * Stages run in fixed order, each broadcast after its data is stored: sd fonts, recommended
   * fonts, supported software, then plug-ins.
   */
  @Override
  public final void run() {
    System.currentTimeMillis();
    activity.getApplicationContext();
    List sdFonts = FontRepository.loadLocalFonts();

    FontApplication.getInstance().setUserFonts(sdFonts);
    Intent intent = new Intent();
    intent.setAction("loadSdFontFinish");
    activity.sendBroadcast(intent);
    List recommendFonts = FontRepository.loadBanners(activity.getApplicationContext());

    // Banners are assigned to a public field, while the other lists go through setters.
    FontApplication.getInstance().banners = recommendFonts;

    if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
      if (StorageUtil.isStorageAvailable()) {
        // The download runs on this same thread, so the recommend broadcast waits until it
        // finishes.
        FontRepository.downloadBanners(recommendFonts);
      }
    }
    intent = new Intent();
    intent.setAction("loadRecommendFontFinish");
    activity.sendBroadcast(intent);

    List supportSoftware = FontRepository.loadSoftware(activity.getApplicationContext());

    FontApplication.getInstance().setSupportSoftware(supportSoftware);
    intent = new Intent();
    intent.setAction("loadSupportSoftwareFinish");
    activity.sendBroadcast(intent);

    if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
      if (StorageUtil.isStorageAvailable()) {
        FontRepository.downloadIcons(supportSoftware);
        // This sends the loadSupportSoftwareFinish intent a second time, after the icons download,
        // so online receivers with storage get that action twice.
        activity.sendBroadcast(intent);
      }
    }

    // Plug-ins load last, after any icon download has finished.
    FontApplication.getInstance()
        .setPlugins(FontRepository.loadPlugins(activity.getApplicationContext()));
    intent = new Intent();
    intent.setAction("loadPlugFinish");
    activity.sendBroadcast(intent);
  }
}
