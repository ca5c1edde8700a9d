/* Stand-in for the dorvarex SDK's recommend-wall screen: a WallView whose list pages
 * through the app list of the wall server at the app's server setting ("wall/list"); the Wall*
 * classes do the loading, paging and downloads. */
package com.dorvarex.escore.recommendwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorvarex.escore.sdk.SdkGlobals;
import com.dorvarex.escore.sdk.download.HttpUtil;
import com.dorvarex.escore.sdk.util.CommonUtil;
import com.dorvarex.escore.sdk.widget.UiText;
import com.dorvarex.escore.sdk.widget.WallDetail;
import com.dorvarex.escore.sdk.widget.WallInfo;
import com.torberio.font.textconvert.NetworkUtils;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class ShowWallRecommendActivity extends Activity {
	static ShowWallRecommendActivity instance;
	/** 1-based page of the wall list last requested. */
	static int currentPage = 1;
	static boolean isLoading;

	Handler handler;
	/** The page last fetched; the handler or afterPageLoaded appends it to the adapter. */
	List wallInfos;
	WallAdapter adapter;
	WallView wallView;
	View footerView;
	/** Query fragment sent with the page report, e.g. "page=2". */
	String reportParam;
	/** 1 when the last fetchWallInfos succeeded, else 0. */
	int fetchResult;
	boolean canLoadMore = true;
	int visibleItemCount;
	int lastVisibleIndex;

	public static void show(Context context) {
		Intent intent = new Intent(context, ShowWallRecommendActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		currentPage = 1;
		isLoading = false;
		handler = new WallMessageHandler(this);
		wallView = new WallView(this);
		TextView footer = new TextView(this);
		footer.setText(UiText.loading);
		footer.setGravity(Gravity.CENTER);
		int padding = CommonUtil.dip2px(this, 10);
		footer.setPadding(padding, padding, padding, padding);
		footerView = footer;
		wallView.listView.addFooterView(footerView);
		adapter = new WallAdapter(this);
		wallView.listView.setAdapter(adapter);
		wallView.listView.setOnScrollListener(new WallScrollListener(this));
		setContentView(wallView);
		handler.sendEmptyMessage(7);
	}

	/**
	 * Fetches one page on the calling thread (not the UI thread). On failure it posts code 6 with a
	 * message and returns null.
	 */
	List fetchWallInfos(Context context, int page) {
		fetchResult = 0;
		reportParam = "page=" + page;
		try {
			String token = CommonUtil.getToken(context);
			String url = NetworkUtils.getServerUrl(context) + "wall/list?page=" + page + "&token="
					+ URLEncoder.encode(token == null ? "" : token, "UTF-8");
			JSONObject json = new JSONObject(new String(HttpUtil.download(new HttpGet(url)), "UTF-8"));
			SdkGlobals.maxPage = json.getInt("maxPage");
			JSONArray apps = json.getJSONArray("apps");
			List list = new ArrayList();
			for (int i = 0; i < apps.length(); i++) {
				list.add(toWallInfo(context, apps.getJSONObject(i)));
			}
			fetchResult = 1;
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			Message message = handler.obtainMessage(6);
			Bundle data = new Bundle();
			data.putString("message", UiText.networkTimeout);
			message.setData(data);
			handler.sendMessage(message);
			return null;
		}
	}

	private static WallInfo toWallInfo(Context context, JSONObject json) throws Exception {
		WallInfo info = new WallInfo();
		info.id = json.getInt("id");
		info.title = json.getString("title");
		info.name = info.title;
		info.packageName = json.getString("packageName");
		info.iconUrl = json.getString("iconUrl");
		info.downloadUrl = json.getString("downloadUrl");
		info.description = json.optString("description");
		info.summary = json.optString("summary");
		info.fileSize = json.optInt("fileSize");
		info.versionName = json.optString("versionName");
		info.versionCode = json.optInt("versionCode");
		info.label = json.optString("label");
		info.linkType = json.optInt("linkType");
		WallDetail app = new WallDetail();
		app.title = info.title;
		app.description = info.description;
		app.iconUrl = info.iconUrl;
		app.extraInfo = json.getString("extraInfo");
		info.app = app;
		info.detail = app;
		try {
			context.getPackageManager().getPackageInfo(info.packageName, 0);
			info.state = 3;
		} catch (PackageManager.NameNotFoundException e) {
			info.state = 0;
		}
		return info;
	}

	void initWallData() {
		new Thread(new WallInitTask(this)).start();
	}

	void loadNextPage() {
		new Thread(new WallLoader(this)).start();
	}

	/** Shows the loading footer again while the next page loads. */
	void beforeLoadNextPage() {
		if (wallView.listView.getFooterViewsCount() == 0) {
			wallView.listView.addFooterView(footerView);
		}
	}

	/** Runs on the UI thread once a later page has arrived. */
	void afterPageLoaded() {
		adapter.addWallInfos(wallInfos);
		if (currentPage == SdkGlobals.maxPage) {
			wallView.listView.removeFooterView(footerView);
		}
		adapter.notifyDataSetChanged();
	}
}
