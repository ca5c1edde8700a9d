/*
 * Builds a list of font entries from the asset file flipfont.txt and shows it in a ListView. Each
 * line is split on "##" into id, name, link and type, stored in an AdBanner and appended to fonts.
 * FlipFontAdapter and FontItemClickListener then receive this activity.
 */
package com.torberio.font;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.umeng.analytics.MobclickAgent;
import com.torberio.font.model.AdBanner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FlipFontActivity extends SherlockFragmentActivity {

	private ListView fontListView;
	List fonts = new ArrayList();

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flip_font);

		getSupportActionBar().setIcon(R.drawable.flipfont_icon2);
		getSupportActionBar().setTitle("More Fonts For SAMSUNG");
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.ab_bg_black));

		AssetManager am = getAssets();
		InputStream inputStream = null;
		InputStreamReader isReader = null;
		BufferedReader bReader = null;
		try {
			inputStream = am.open("flipfont.txt");
			isReader = new InputStreamReader(inputStream);
			bReader = new BufferedReader(isReader);
			String line = "";
			while ((line = bReader.readLine()) != null) {
				// For example, "7##Sans##link##2" gives id 7, name Sans, link "link" and type 2,
				// and a line with any other field count is skipped. A non-numeric id or type
				// throws NumberFormatException, which the IOException handler does not catch.
				String[] dItems = line.split("##");
				if (dItems.length == 4) {
					AdBanner font = new AdBanner();
					font.setId(Integer.parseInt(dItems[0]));
					font.setName(dItems[1]);
					font.setLink(dItems[2]);
					font.setType(Integer.parseInt(dItems[3]));
					fonts.add(font);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing runs on the outermost reader first, and BufferedReader.close also closes the
			// streams it wraps.
			try {
				bReader.close();
				isReader.close();
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		fontListView = (ListView) findViewById(R.id.adList);

		// The whole asset is read on the main thread before the adapter is created.
		FlipFontAdapter adapter = new FlipFontAdapter(this);

		fontListView.setAdapter(adapter);
		fontListView.setOnItemClickListener(new FontItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// Home finishes the activity, and the item is still passed to the superclass, whose result
		// is returned.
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
		MobclickAgent.onResume(this);
	};
}
