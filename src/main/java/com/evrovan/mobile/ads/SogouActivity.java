package com.evrovan.mobile.ads;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evrovan.mobile.ads.banner.AdDisplayActivity;

/**
 * Activity that shows the ad page, started by class from TablePlaqueBridge. Its overrides only
 * delegate to AdDisplayActivity.
 */
public class SogouActivity extends AdDisplayActivity {
	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		return super.onKeyDown(paramInt, paramKeyEvent);
	}
}
