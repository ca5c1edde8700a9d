/*
 * Hosts a FontListFragment under the custom-font action bar background. onCreate adds the fragment
 * to R.id.fragment_place with an open transition, and pause and resume are reported to
 * MobclickAgent.
 */
package com.torberio.font;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.umeng.analytics.MobclickAgent;
import com.torberio.font.fragments.FontListFragment;

public class CustomFontActivity extends SherlockFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_font);

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.ab_bg_custom_font));

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		FontListFragment fragment = FontListFragment.newInstance();
		// The tag "custom_fragment" lets the fragment be looked up later with findFragmentByTag.
		transaction.add(R.id.fragment_place, fragment, "custom_fragment");
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// commit() schedules the transaction asynchronously; the fragment is attached once the
		// main thread processes it.
		transaction.commit();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}

		// Returns true for every item, including ones other than home.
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
	}

}
