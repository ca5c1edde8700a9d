/* Stand-in for the offers SDK's DownloadListener of OffersWebView: a download link on the offers
 * page downloads the package through OffersWebView.startDownload, under the package name of the
 * listed offer whose page is shown. */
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
		String pkg = "";
		for (int i = 0; AdManager2.offers != null && i < AdManager2.offers.size(); i++) {
			AdItem offer = (AdItem) AdManager2.offers.get(i);
			if (owner.loadUrl.startsWith(offer.getTargetUrl() + "?")) {
				pkg = offer.getPackageName();
			}
		}
		OffersWebView.startDownload(owner, owner, owner.offerInfo, url, owner.offerName, pkg);
	}
}
