/*
 * Event whose type is fixed at TABLE_PLAQUE_INIT, code 23; it carries no other data.
 */
package com.evrovan.mobile.ads.event;

import com.evrovan.mobile.ads.AdEvent;

public final class TablePlaqueInitEvent implements AdEvent {
	private int eventType = TABLE_PLAQUE_INIT;

	@Override
	public final int getEventType() {
		return this.eventType;
	}
}
