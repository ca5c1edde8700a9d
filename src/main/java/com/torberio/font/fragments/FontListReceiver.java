/*
 * On each broadcast it is registered for, reloads the user font list from FontApplication into the
 * fragment and passes it to the adapter, creating the adapter on first use.
 */
package com.torberio.font.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torberio.font.FontApplication;
import com.torberio.font.adapter.FontFileAdapter;

final class FontListReceiver extends BroadcastReceiver {
	final FontListFragment owner;

	FontListReceiver(FontListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			owner.fonts = FontApplication.getInstance().getUserFonts();
			// A newly built adapter is not attached to any view here. With no adapter and a null
			// list nothing is built, and any exception is printed and swallowed.
			if (owner.adapter == null) {
				if (owner.fonts != null) {
					owner.adapter = new FontFileAdapter(owner.fonts,
							owner.getSherlockActivity());
					owner.adapter.setFiles(owner.fonts);
				}
			} else {
				owner.adapter.setFiles(owner.fonts);
				owner.adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
