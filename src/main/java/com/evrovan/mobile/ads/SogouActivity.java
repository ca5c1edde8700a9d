/*
 * Activity that adds no behaviour of its own: configuration changes, creation and key handling all
 * defer to AdDisplayActivity. TablePlaqueBridge starts it to show an ad page.
 */
package com.evrovan.mobile.ads;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evrovan.mobile.ads.banner.AdDisplayActivity;

public class SogouActivity extends AdDisplayActivity {
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
