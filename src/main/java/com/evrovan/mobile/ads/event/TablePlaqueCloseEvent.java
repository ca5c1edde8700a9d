/*
 * Event whose type is fixed at TABLE_PLAQUE_CLOSE, code 25; it carries no other data.
 */
package com.evrovan.mobile.ads.event;

import com.evrovan.mobile.ads.AdEvent;

public final class TablePlaqueCloseEvent implements AdEvent {
	private int eventType = TABLE_PLAQUE_CLOSE;

	@Override
	public final int getEventType() {
		return this.eventType;
	}
}
