/*
 * Shows an ad list page with a progress dialog while a background thread runs AdsLoaderTask, and
 * the AdsHandler stored in handler is assigned before that thread starts. onCreate also reads the
 * saved ad count from the "downloadSp" preferences. onResume registers an AdsCountListener with
 * AdManager2, and onDestroy releases the AdManager2 instance. Each helper object is given this
 * activity, and the fields are package-visible.
 */
package com.torberio.font;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.List;

public class AdsActivity extends SherlockFragmentActivity {
	SharedPreferences preferences;
	/**
	 * Read from preferences under adsCountKey in onCreate; it is 0 when the key has never been
	 * written.
	 */
	int adsCount;
	String adsCountKey = "dlAdsCountKey";
	String adsTimeKey = "dlAdsTimeKey";
	/**
	 * The pattern gives an eight-digit day stamp: year, then month, then day.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	FontApplication app;

	ProgressDialog progressDialog;
	ListView adListView;
	List adList;
	Handler handler;
	/**
	 * Shown once adsCount reaches 2, the count that lifts the daily download limit.
	 */
	Toast adLoader;
	private Button closeButton;

	/**
	 * The positive button gets a DismissDialogListener bound to this activity. builder.show()
	 * creates and displays the dialog in one call.
	 */
	void showAlertDialog() {
		String title = getString(R.string.loading_title);
		String message = getString(R.string.ads_dialog_message);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title).setMessage(message);
		builder.setPositiveButton(R.string.dl_confirm_ok,
				new DismissDialogListener(this));
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_page);

		adListView = (ListView) findViewById(R.id.adList);
		adListView.setDividerHeight(0);
		closeButton = (Button) findViewById(R.id.dl_close_btn);

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(R.string.loading_title);
		progressDialog.setMessage(getString(R.string.loading_content));
		progressDialog.show();
		// The toast is created here but not shown by onCreate.
		adLoader = Toast.makeText(this, R.string.ads_limit_lifted, Toast.LENGTH_LONG);

		app = FontApplication.getInstance();
		handler = new AdsHandler(this);

		// handler is assigned above, before this thread starts.
		new Thread(new AdsLoaderTask(this)).start();

		preferences = getSharedPreferences("downloadSp", Context.MODE_PRIVATE);
		adsCount = preferences.getInt(adsCountKey, 0);

		closeButton.setOnClickListener(new AdsButtonClickListener(this));
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.ab_bg_black));
	}

	@Override
	protected void onDestroy() {
		AdManager2.getInstance(this).release();
		super.onDestroy();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}

		// Returns true for every item, so the selection counts as handled even when it is not
		// home.
		return true;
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
		try {
			// Any exception from getInstance or setListener is printed and swallowed, so onResume
			// still completes.
			AdManager2.getInstance(this);
			AdManager2.setListener(new AdsCountListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
