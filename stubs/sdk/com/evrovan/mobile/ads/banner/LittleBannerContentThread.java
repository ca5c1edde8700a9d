/* Stand-in for the evrovan ad SDK's LittleBannerContentThread: fetches the little banner's page. */
package com.evrovan.mobile.ads.banner;

/**
 * The same request as BannerContentThread; the banner's type field ("2") tells the sizes apart.
 */
public class LittleBannerContentThread extends BannerContentThread {
	public LittleBannerContentThread(BaseBannerAdView view) {
		super(view);
	}
}
