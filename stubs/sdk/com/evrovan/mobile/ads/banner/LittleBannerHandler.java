/* Stand-in for the evrovan ad SDK's LittleBannerHandler: the little banner's main-thread messages. */
package com.evrovan.mobile.ads.banner;

public class LittleBannerHandler extends BannerHandler {
	public LittleBannerHandler(LittleBannerAdBase view) {
		super(view);
	}

	@Override
	Thread newContentThread() {
		return new LittleBannerContentThread(view);
	}
}
