/*
 * Lists the fonts in FontApplication.searchResults with LocalFontAdapter and opens a preview when
 * one is tapped. A font that is also in the application's system font list opens
 * LocalFontPreviewActivity at its index in that list. Any other font opens OnlinePreviewActivity
 * with its search position and the FontInfo itself. results holds the application's list itself,
 * and the same list is given to the adapter. When scrolling stops and
 * FontDownloadManager.taskCount is above zero, the adapter is refreshed and the counter is reset.
 */
package com.torberio.font;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.umeng.analytics.MobclickAgent;
import com.torberio.font.adapter.LocalFontAdapter;
import com.torberio.font.model.FontInfo;
import com.torberio.font.install.FontDownloadManager;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends SherlockFragmentActivity implements
		OnScrollListener, OnItemClickListener {

	ListView resultList;
	TextView emptyView;
	LocalFontAdapter adapter;
	private ProgressBar progressBar;
	private TextView statusText;
	/**
	 * Replaced in onCreate by the application's search result list, which may be null.
	 */
	private List<FontInfo> results = new ArrayList<FontInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_fonts);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.action_bar));
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		statusText = (TextView) findViewById(R.id.online_font_status);
		// The list view is looked up by a numeric resource id.
		resultList = (ListView) findViewById(2131034188);
		adapter = new LocalFontAdapter(this);
		resultList.setOnItemClickListener(this);
		resultList.setOnScrollListener(this);
		resultList.setAdapter(adapter);
		emptyView = (TextView) findViewById(R.id.fonts_empty);
		results = FontApplication.getInstance().searchResults;

		// The empty view appears only for an existing, empty list; a null list leaves it hidden.
		if (results != null && results.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}

		// The layout comes with a loading spinner and a status line; the results are already in
		// memory, so both are hidden and the list is shown.
		if (progressBar != null && statusText != null) {
			progressBar.setVisibility(View.GONE);
			statusText.setVisibility(View.GONE);
			resultList.setVisibility(View.VISIBLE);
		}

		if (adapter != null) {
			adapter.setFonts(results);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		// pos indexes results, the same list passed to the adapter.
		FontInfo font = results.get(pos);

		// 如果是本地字体
		if (FontApplication.getInstance().getSystemFonts() != null
				&& FontApplication.getInstance().getSystemFonts().indexOf(font) != -1) {
			Intent intent = new Intent(SearchResultActivity.this,
					LocalFontPreviewActivity.class);
			// For a local font, pos is its index in the system font list, not its place in the
			// search results.
			intent.putExtra("pos", FontApplication.getInstance().getSystemFonts()
					.indexOf(font));
			startActivity(intent);
		} else {
			Intent intent = new Intent(SearchResultActivity.this,
					OnlinePreviewActivity.class);
			intent.putExtra("pos", pos);
			// "msg" set to "search" goes with pos, which indexes the search results; the FontInfo
			// itself is passed as an extra too.
			intent.putExtra("msg", "search");
			intent.putExtra("font", font);
			startActivity(intent);
			MobclickAgent.onEvent(this, "click_online_font", font.getFontName());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		}
		// Home finishes the activity and still hands the item to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// taskCount is a static counter; after a refresh it is reset to 0, so later idle
			// states do nothing until it rises again.
			if (FontDownloadManager.taskCount > 0) {
				adapter.notifyDataSetChanged();
				FontDownloadManager.taskCount = 0;
			}
			break;
		}
	}
}
