/*
 * Startup screen that reads device info or runs the root check, loads ads, starts local and remote
 * font loading on background threads, then opens MainActivity and finishes itself.
 */
package com.torberio.font;


import com.umeng.analytics.MobclickAgent;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.torberio.font.install.FontRepository;

import java.util.List;

public class LauncherActivity extends Activity  {

	// 加载 datacenter 本地库
	static {
		// Runs once when the class is loaded, before onCreate; if the library can't be found,
		// loading the class fails with UnsatisfiedLinkError.
		System.loadLibrary("datacenter");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
		setContentView(R.layout.start);
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);
		MobclickAgent.onError(this);
		SharedPreferences prefs = getSharedPreferences("startCount", Context.MODE_PRIVATE);
		// A missing key reads as 0, which takes the su-based root check; any other count only
		// reads device flags. The count is not written here.
		int previousCount = prefs.getInt("startNum", 0);
		if (previousCount == 0) {
			FontApplication.getInstance().checkRoot();
		} else {
			FontApplication.getInstance().readDeviceInfo();
		}
		// Ads load on the UI thread before the font threads start, so they are in the application
		// before MainActivity launches.
		final List infos = FontRepository.loadAdsAndRefresh(getApplicationContext());
		FontApplication.getInstance().setLocalAds(infos);
		LoadLocalFontThread local = new LoadLocalFontThread(this);
		local.start();
		LoadFontsRunnable remote = new LoadFontsRunnable(this);
		new Thread(remote).start();
		final Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing after startActivity keeps this screen out of the back stack.
		finish();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
