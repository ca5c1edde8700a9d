package com.torberio.font.fragments;

import android.content.Intent;

import com.torberio.font.FontApplication;
import com.torberio.font.install.FontRepository;

import java.util.List;

final class LoadSoftwareTask implements Runnable {

	final SupportSoftwareFragment owner;

	LoadSoftwareTask(SupportSoftwareFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			// The list is stored in the application before the icons download, and the broadcast
			// goes out only after both; the plug-ins follow the same way. On any exception the
			// error is printed and nothing more is broadcast.
			List softwareList = FontRepository.loadSoftware(owner
					.getSherlockActivity());
			FontApplication app = FontApplication.getInstance();
			app.setSupportSoftware(softwareList);

			FontRepository.downloadIcons(softwareList);

			Intent intent = new Intent();
			intent.setAction("loadSupportSoftwareFinish");
			owner.getSherlockActivity().sendBroadcast(intent);

			app.setPlugins(FontRepository.loadPlugins(owner.getSherlockActivity()));
			intent = new Intent();
			intent.setAction("loadPlugFinish");
			owner.getSherlockActivity().sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
