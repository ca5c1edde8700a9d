/*
 * Event whose type is fixed at TABLE_PLAQUE_AD_READY, code 20; it carries no other data.
 */
package com.evrovan.mobile.ads.event;

import com.evrovan.mobile.ads.AdEvent;

public final class TablePlaqueReadyEvent implements AdEvent {
	private int eventType = TABLE_PLAQUE_AD_READY;

	@Override
	public final int getEventType() {
		return this.eventType;
	}
}
