/*
 * Event whose type is fixed at TABLE_PLAQUE_FAILED, code 24; it carries no other data.
 */
package com.evrovan.mobile.ads.event;

import com.evrovan.mobile.ads.AdEvent;

public final class TablePlaqueFailedEvent implements AdEvent {
	private int eventType = TABLE_PLAQUE_FAILED;

	@Override
	public final int getEventType() {
		return this.eventType;
	}
}
