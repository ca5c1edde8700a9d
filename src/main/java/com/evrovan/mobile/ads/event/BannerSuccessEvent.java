/*
 * Event whose type is fixed at BANNER_SUCCESS_EVENT, code 10; it carries no other data.
 */
package com.evrovan.mobile.ads.event;

import com.evrovan.mobile.ads.AdEvent;

public final class BannerSuccessEvent implements AdEvent {
	private int eventType = BANNER_SUCCESS_EVENT;

	@Override
	public final int getEventType() {
		return this.eventType;
	}
}
