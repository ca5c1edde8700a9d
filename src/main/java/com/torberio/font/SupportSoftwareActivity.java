/*
 * Shows one FontDetailFragment2 page for each support software entry in a ViewPager with an
 * underline indicator. Entries whose id is "tuijian" are skipped, and the pager opens on the entry
 * chosen by the "pos" extra. A SettingsFragment is added with no container under the tag "menu".
 * The pager adapter is told to refresh its pages each time the activity resumes.
 */
package com.torberio.font;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.UnderlinePageIndicator;
import com.torberio.font.adapter.FontTabPagerAdapter;
import com.torberio.font.model.SupportSoftware;
import com.torberio.font.fragments.FontDetailFragment2;
import com.torberio.font.fragments.SettingsFragment;

import java.util.ArrayList;
import java.util.List;

public class SupportSoftwareActivity extends SherlockFragmentActivity {
	ViewPager pager;
	FragmentPagerAdapter pagerAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fonts);
		
		// pos is 0 when the extra is missing and must be a valid index into the unfiltered list.
		int pos = getIntent().getIntExtra("pos", 0);
		getSupportFragmentManager().beginTransaction().add(new SettingsFragment(), "menu").commit();
		
		List<SupportSoftware> supportSoftware = FontApplication.getInstance()
				.getSupportSoftware();
		List<SupportSoftware> formatedFonts = new ArrayList<SupportSoftware>();
		// The list from getSupportSoftware must not be null, or this loop throws.
		for(SupportSoftware software : supportSoftware) {
			if (!"tuijian".equals(software.getSoftwareId())) {
				formatedFonts.add(software);
			}
		}
		// "pos" indexes supportSoftware; the page leaves out the "tuijian" entries before it.
		pos = formatedFonts.indexOf(supportSoftware.get(pos));
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (SupportSoftware software : formatedFonts) {
			fragments.add(new FontDetailFragment2(software));
		}
		pagerAdapter = new FontTabPagerAdapter(
				getSupportFragmentManager(), fragments);

		pager = (ViewPager) findViewById(R.id.font_pager);
		pager.setAdapter(pagerAdapter);

		UnderlinePageIndicator mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		// The indicator is attached before the page is chosen, so it follows the jump to pos.
		mIndicator.setViewPager(pager);
		pager.setCurrentItem(pos);
		mIndicator.setFades(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		pagerAdapter.notifyDataSetChanged();
		MobclickAgent.onResume(this);
	}
}
