/*
 * Event whose type is fixed at BANNER_FAILED_EVENT, code 11; it carries no other data.
 */
package com.evrovan.mobile.ads.event;

import com.evrovan.mobile.ads.AdEvent;

public final class BannerFailedEvent implements AdEvent {
	private int eventType = BANNER_FAILED_EVENT;

	@Override
	public final int getEventType() {
		return this.eventType;
	}
}
