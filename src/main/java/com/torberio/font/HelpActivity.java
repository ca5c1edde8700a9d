/*
 * Shows bundled help in a full-screen WebView, picking the HTML asset from the default locale, and
 * closes itself when the action bar's up button is pressed.
 */
package com.torberio.font;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class HelpActivity extends SherlockFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView wv = new WebView(this);
		wv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		wv.setBackgroundDrawable(getResources().getDrawable(2130837622));
		setContentView(wv);

		String localeString = Locale.getDefault().getLanguage();
		// Language decides first, and the country is checked only for other languages. So zh-TW
		// matches zh here and gets the zh page, while the Taiwan page is reached only when a
		// non-zh language comes with the Taiwan country code, such as en-TW.
		if ("zh".equals(localeString)) {
			wv.loadUrl("file:///android_asset/html/help_zh.html");
		} else if ("ja".equals(localeString)) {
			wv.loadUrl("file:///android_asset/html/help_ja.html");
		} else if ("ko".equals(localeString)) {
			wv.loadUrl("file:///android_asset/html/help_ko.html");
		} else {
			String country = Locale.getDefault().getCountry();
			if (country.equals(Locale.TAIWAN.getCountry())) {
				wv.loadUrl("file:///android_asset/html/help_tw.html");
			} else {
				wv.loadUrl("file:///android_asset/html/help.html");
			}
		}

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bg));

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

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Every menu item is reported as handled by returning true, but only the home item
		// finishes the activity.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

}
