/*
 * Shows a grid of support software. A list already cached in FontApplication is shown at once.
 * Otherwise, with network and storage available, LoadSoftwareTask fetches it on a background
 * thread while a spinner shows, and SoftwareLoadedReceiver fills the grid once the load
 * broadcasts. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.torberio.font.fragments;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.torberio.font.FontApplication;
import com.torberio.font.R;
import com.torberio.font.adapter.SupportSoftwareAdapter;
import com.torberio.font.textconvert.NetworkUtils;
import com.torberio.font.textconvert.StorageUtil;
import com.torberio.font.views.CustomGridView;

import java.util.List;

public final class SupportSoftwareFragment extends SherlockFragment {

	public static SupportSoftwareFragment newInstance() {
		return new SupportSoftwareFragment();
	}

	/**
	 * These fields are package-private so the receiver and click listener in this package can read
	 * and replace them.
	 */
	List softwareList;
	ProgressBar progressBar;
	TextView emptyView;
	private View rootView;
	CustomGridView gridView;

	private SoftwareLoadedReceiver reloadReceiver;
	SupportSoftwareAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("loadSupportSoftwareFinish");
		this.reloadReceiver = new SoftwareLoadedReceiver(this);
		// One receiver instance is registered for both actions, so each loading stage, the
		// software list and then the plug-ins, triggers a refresh.
		getSherlockActivity().registerReceiver(reloadReceiver, intentFilter);
		IntentFilter filter = new IntentFilter();
		filter.addAction("loadPlugFinish");
		getSherlockActivity().registerReceiver(reloadReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.support_software, container,
				false);
		this.progressBar = ((ProgressBar) this.rootView
				.findViewById(R.id.progressBar));
		this.emptyView = ((TextView) this.rootView
				.findViewById(R.id.tv_no_network));
		this.gridView = ((CustomGridView) this.rootView
				.findViewById(R.id.fontfamily_grid));

		this.softwareList = FontApplication.getInstance().getSupportSoftware();
		if (this.softwareList != null && this.softwareList.size() > 0) {
			this.progressBar.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.GONE);
			this.adapter = new SupportSoftwareAdapter(this.softwareList,
					getSherlockActivity());
			this.gridView.setAdapter(this.adapter);
		}
		this.gridView.setOnItemClickListener(new SoftwareItemClickListener(this));

		// Example: with network on and storage off, the outer test is true and the inner one
		// false, so the sdcard toast shows. In either failure case both views are hidden and
		// nothing loads.
		if (this.softwareList == null || this.softwareList.size() == 0) {
			if (!NetworkUtils.isNetworkAvailable(getSherlockActivity())
					|| !StorageUtil.isStorageAvailable()) {
				if (!NetworkUtils.isNetworkAvailable(getSherlockActivity())) {
					this.progressBar.setVisibility(View.GONE);
					this.emptyView.setVisibility(View.GONE);
					Toast.makeText(getSherlockActivity(),
							R.string.no_internet_connection, Toast.LENGTH_SHORT)
							.show();
				} else {
					this.progressBar.setVisibility(View.GONE);
					this.emptyView.setVisibility(View.GONE);
					Toast.makeText(getSherlockActivity(),
							R.string.plug_in_sdcard, Toast.LENGTH_SHORT).show();
				}
			} else {
				// The spinner and the no-network text stay visible until SoftwareLoadedReceiver
				// hides them.
				new Thread(new LoadSoftwareTask(this)).start();
				this.progressBar.setVisibility(View.VISIBLE);
				this.emptyView.setVisibility(View.VISIBLE);
			}
		}
		return this.rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getSherlockActivity().unregisterReceiver(this.reloadReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
