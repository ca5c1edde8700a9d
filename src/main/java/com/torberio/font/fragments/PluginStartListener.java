/*
 * Start-button handler for a plugin. An installed plugin is launched by its explicit package and
 * class name, and otherwise its store details page is opened; each path logs its own analytics
 * event.
 */
package com.torberio.font.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.torberio.font.R;
import com.torberio.font.textconvert.FontStorage;

final class PluginStartListener implements View.OnClickListener {
	final PluginFragment fragment;
	private final Context context;

	PluginStartListener(PluginFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// Installation is checked again on every tap, so a plugin installed after the page was
		// built launches without a refresh.
		if (FontStorage.isPackageInstalled(context, fragment.pluginInfo.getPackageName())) {
			Intent intent = new Intent();  
			intent.setClassName(fragment.pluginInfo.getPackageName(), fragment.pluginInfo.getClassName());  
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			fragment.startActivity(intent);
			MobclickAgent.onEvent(context, "start_plugin", fragment.pluginInfo.getName());
		} else {
			try {
				Uri uri = Uri.parse("market://details?id=" + fragment.pluginInfo.getPackageName());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				fragment.getSherlockActivity().startActivity(it);
				MobclickAgent.onEvent(context, "download_plugin", fragment.pluginInfo.getName());
			} catch (Exception e) {
				Toast.makeText(fragment.getSherlockActivity(), R.string.no_market,  Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}
}
