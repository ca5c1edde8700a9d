/*
 * Refreshes the support software grid when loading finishes. It hides the spinner and the
 * no-network view, then either notifies the existing adapter or, on first delivery, reads the list
 * from FontApplication and attaches a new adapter.
 */
package com.torberio.font.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torberio.font.FontApplication;
import com.torberio.font.adapter.SupportSoftwareAdapter;

final class SoftwareLoadedReceiver extends BroadcastReceiver {
	final SupportSoftwareFragment owner;

	SoftwareLoadedReceiver(SupportSoftwareFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (this.owner.progressBar != null && this.owner.emptyView != null) {
			this.owner.progressBar.setVisibility(View.GONE);
			this.owner.emptyView.setVisibility(View.GONE);
		}
		// An existing adapter is only notified; the fragment's softwareList is not re-read in that
		// branch.
		if (this.owner.adapter != null) {
			this.owner.adapter.notifyDataSetChanged();
		} else {
			this.owner.softwareList = FontApplication.getInstance().getSupportSoftware();
			this.owner.adapter = new SupportSoftwareAdapter(this.owner.softwareList,
					this.owner.getSherlockActivity());
			this.owner.gridView.setAdapter(this.owner.adapter);
		}
	}
}
