/* Stand-in for the offers SDK's DownloadListener of OffersWebView: a download link on the offers
 * page downloads the package through OffersWebView.startDownload. */
package com.torberio.font;

import android.webkit.DownloadListener;

final class OfferDownloadListener implements DownloadListener {
	final OffersWebView owner;

	OfferDownloadListener(OffersWebView owner) {
		this.owner = owner;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		OffersWebView.startDownload(owner, owner, owner.offerInfo, url, owner.offerName, "");
	}
}
