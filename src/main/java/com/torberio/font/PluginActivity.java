/*
 * Shows each plugin from the application's plugin list as a page in a swipeable pager with an
 * underline indicator. It opens at the index passed as "pos", or the first page if none is given.
 * Each PluginInfo gets its own PluginFragment, and the action bar's home button finishes the
 * screen.
 */
package com.torberio.font;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.UnderlinePageIndicator;
import com.torberio.font.adapter.FontPagerAdapter;
import com.torberio.font.model.PluginInfo;
import com.torberio.font.fragments.PluginFragment;

import java.util.ArrayList;
import java.util.List;

public class PluginActivity extends SherlockFragmentActivity {

	FragmentPagerAdapter pagerAdapter;
	ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plugin);
		// The index must lie within the plugin list for setCurrentItem to land on a real page.
		int startIndex = getIntent().getIntExtra("pos", 0);
		List<PluginInfo> fontInfos = FontApplication.getInstance().getPlugins();
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		for (PluginInfo fontInfo : fontInfos) {
			PluginFragment fragment = new PluginFragment(fontInfo);
			fragmentList.add(fragment);
		}
		pagerAdapter = new FontPagerAdapter(getSupportFragmentManager(), fragmentList);
		viewPager = (ViewPager) this.findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		UnderlinePageIndicator mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(viewPager);
		// The pager is attached to the indicator before the start page is chosen, so the indicator
		// shows the same page.
		viewPager.setCurrentItem(startIndex);
		mIndicator.setFades(false);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home finishes the activity, and the item is still passed to the superclass.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The pager adapter is refreshed every time the screen resumes.
		pagerAdapter.notifyDataSetChanged();
		MobclickAgent.onResume(this);

	}

}
