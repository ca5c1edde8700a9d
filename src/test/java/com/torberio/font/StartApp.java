/*
 * Starts the app once and reports what its main screen shows, without asserting anything. start
 * launches the main activity, waits until the list of the shown tab has rows, then prints the
 * action-bar title, the tab titles with the current one in brackets, the text of each row, and the
 * path of a screenshot. shownList finds the page the pager shows and find searches that page
 * depth-first for the first visible list.
 */
package com.torberio.font;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * The start command (README): starts stubs/server and the app, lets its loaders finish, prints
 * what the main screen shows and writes target/screens/main.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		final MainActivity main = AppRunner.launch();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// The result of the wait is ignored, so when the list never fills, the output after 20
		// seconds still shows what is there.
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AbsListView list = shownList(pager);
				// The category header, then the fonts of the group the tab opens.
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
			}
		}, 20000);
		AppRunner.settle(500);
		System.out.println("Title: " + main.getSupportActionBar().getTitle());
		PagerAdapter tabs = pager.getAdapter();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < tabs.getCount(); i++) {
			// With three tabs A, B and C and item 1 current, the line reads A, [B], C.
			titles.append(i > 0 ? ", " : "").append(i == pager.getCurrentItem() ? "[" : "")
					.append(tabs.getPageTitle(i)).append(i == pager.getCurrentItem() ? "]" : "");
		}
		System.out.println("Tabs: " + titles);
		AbsListView list = shownList(pager);
		Adapter adapter = list == null ? null : list.getAdapter();
		// The adapter check also stops the loop when no list was found.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			System.out.println("  row " + i + ": " + AppRunner.texts(adapter.getView(i, null, list)));
		}
		System.out.println("Screen: " + AppRunner.screenshot(main, "main").getAbsolutePath());
	}

	/** The list of the tab the pager shows. */
	static AbsListView shownList(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			ViewPager.LayoutParams lp = (ViewPager.LayoutParams) page.getLayoutParams();
			// The shown page is the child whose left edge equals the pager's scroll offset; when
			// the pager has a single child with pager layout params, that child is taken without
			// the position check.
			if (page.getLeft() == pager.getScrollX() || (lp != null && pager.getChildCount() == 1)) {
				AbsListView list = find(page);
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	private static AbsListView find(View view) {
		// Hidden lists are skipped; the search goes depth-first and returns the first visible
		// match.
		if (view instanceof AbsListView && view.getVisibility() == View.VISIBLE) {
			return (AbsListView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				AbsListView found = find(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
