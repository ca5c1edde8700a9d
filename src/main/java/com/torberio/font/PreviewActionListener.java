/*
 * Click handler for the online preview's action button; all the work happens in
 * OnlinePreviewActivity.requestDownload.
 */
package com.torberio.font;

import android.view.View;

final class PreviewActionListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		activity.requestDownload();
	}

	final OnlinePreviewActivity activity;

	PreviewActionListener(OnlinePreviewActivity onlinepreviewactivity) {
		activity = onlinepreviewactivity;
	}

}
