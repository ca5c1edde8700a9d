/*
 * Refreshes the font list adapter when a "downloadFontFinish" broadcast arrives. FontListFragment2
 * registers it in onCreate and unregisters it in onDestroy.
 */
package com.torberio.font.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FontFinishReceiver extends BroadcastReceiver {
	final FontListFragment2 fragment;

	FontFinishReceiver(FontListFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("downloadFontFinish")) {

			this.fragment.adapter.notifyDataSetChanged();
		}

	}
}
