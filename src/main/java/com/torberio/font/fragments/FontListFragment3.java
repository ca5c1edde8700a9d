/*
 * Shows downloading and downloaded fonts as two sections of one list, filled from the
 * application's font list and the download manager's active tasks. onCreateView builds the adapter
 * when fonts are already loaded. Otherwise onResume starts a LocalFontLoader thread, whose
 * "loadLocalFontFinish" broadcast makes the receiver registered in onCreate attach the adapter.
 * The receiver is unregistered in onDestroy. onCreateView also picks one of two banner paths from
 * a remote config value.
 */
package com.torberio.font.fragments;


import com.umeng.analytics.MobclickAgent;
import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.jalvatia.view.FixedAdView;
import com.torberio.font.FontApplication;
import com.torberio.font.R;
import com.torberio.font.adapter.FontSection;
import com.torberio.font.adapter.SectionedFontAdapter;
import com.torberio.font.install.AdUtil;
import com.torberio.font.model.FontInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FontListFragment3 extends SherlockFragment {
    /**
     * Set in onCreate to the hosting activity. LocalFontLoader does nothing while this is null.
     */
    Context context = null;
	ListView listView;
	FontChangeReceiver receiver;

	/**
	 * Stays null until the font list is known. Both onResume and the receiver treat null as
	 * "build" and non-null as "refresh".
	 */
	SectionedFontAdapter adapter;

	List fontList;

	private View rootView;

	public static FontListFragment3 newInstance() {
		return new FontListFragment3();
	}

	protected final AlertDialog.Builder buildAlertDialog(String title,
			String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
		builder.setTitle(title).setMessage(message);
		return builder;
	}

	@Override
	public final void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("loadLocalFontFinish");
		intentFilter.addAction("downloadFontFinish");
		intentFilter.addAction("task_updated");
		intentFilter.addAction("task_started");
		receiver = new FontChangeReceiver(this);
		// Registered on the activity and removed only in onDestroy. These calls must stay paired,
		// because unregistering a receiver that is not registered throws.
		getSherlockActivity().registerReceiver(receiver, intentFilter);
		context = getSherlockActivity();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fontlist, container,
				false);
		listView = (ListView) rootView.findViewById(R.id.pinnedListView);
		listView.setDividerHeight(0);
		
		listView.setOnItemClickListener(new FontItemClickListener(this));
		
		listView.setOnItemLongClickListener(new FontItemLongClickListener(this));

		// This list is null until fonts have been loaded, in which case the adapter is left for
		// onResume to create.
		fontList = FontApplication.getInstance().getSystemFonts();
		if (fontList != null) {
			ArrayList fontSections = FontListFragment3.buildFontGroups();
			adapter = new SectionedFontAdapter(getActivity(), fontSections);
			listView.setAdapter(adapter);
		}
		if(!FontApplication.getInstance().isSecondaryLoaded()){
			String channelID = MobclickAgent.getConfigParams(getSherlockActivity(),"chukong_sougou");
			// A missing or empty config value is treated as "s", so the AdUtil banner is the
			// default path.
			if(channelID==null || "".equals(channelID)){
				channelID = "s";
			}
			if("s".equals(channelID)){
				LinearLayout contentView = (LinearLayout) rootView.findViewById(R.id.ad_area);
	            AdUtil.showBanner(getSherlockActivity(), contentView);
			}else{
				FixedAdView fixedAdView = (FixedAdView) rootView.findViewById(R.id.fixedadview);
				fixedAdView.setVisibility(View.VISIBLE);
				if(fixedAdView != null){
					MobclickAgent.onEvent(getSherlockActivity(),"jalvatia_banner_request");
		    	    com.jalvatia.request.AdRequest request = new com.jalvatia.request.AdRequest(getSherlockActivity());
		    	    fixedAdView.setListener(new BannerAdListener(this));
		    	    fixedAdView.resetRefreshInterval();
		    	    fixedAdView.loadAd(request);
		    	}
			}
		}
		MobclickAgent.onEvent(this.getSherlockActivity(),"sogou_page_start");
		return rootView;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		AdUtil.recycleAd();
		getSherlockActivity().unregisterReceiver(receiver);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// With no adapter, the list is either built from fonts already known or loaded on a
		// background thread. Otherwise the sections are rebuilt, so changes made while the
		// fragment was paused show up.
		if (this.adapter == null) {
			fontList = FontApplication.getInstance().getSystemFonts();
			if (fontList != null) {
				ArrayList fontSections = FontListFragment3.buildFontGroups();
				adapter = new SectionedFontAdapter(getActivity(), fontSections);
				listView.setAdapter(adapter);
			} else {
				new Thread(new LocalFontLoader(this)).start();
			}
		} else {
			ArrayList fontSections = FontListFragment3.buildFontGroups();
			adapter.setSections(fontSections);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds exactly two sections in a fixed order: "Downloading", holding each active download
	 * task, then "Downloaded", holding each system font. The system font list must be loaded,
	 * because it is iterated directly.
	 */
	static ArrayList buildFontGroups() {
		ArrayList sections = new ArrayList();
		FontSection downloadFontSection = new FontSection("Downloading");
		List systemFonts = FontApplication.getInstance().getSystemFonts();
		List list = FontApplication.getInstance().resetDownloadManager()
				.getActiveTasks();
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			com.cylavik.client.tools.download.db.DownloadInfo info = (com.cylavik.client.tools.download.db.DownloadInfo) iterator.next();
			downloadFontSection.addEntry(info);
		}
		FontSection fontSection2 = new FontSection("Downloaded");
		iterator = systemFonts.iterator();
		while (iterator.hasNext()) {
			FontInfo info = (FontInfo) iterator.next();
			fontSection2.addEntry(info);
		}
		sections.add(downloadFontSection);
		sections.add(fontSection2);
		return sections;
	}
}
