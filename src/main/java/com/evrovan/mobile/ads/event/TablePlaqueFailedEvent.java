package com.evrovan.mobile.ads.event;

import com.evrovan.mobile.ads.AdEvent;

/**
 * Reports code 24, matching AdEvent.TABLE_PLAQUE_FAILED.
 */
public final class TablePlaqueFailedEvent implements AdEvent {
	private int eventType = 24;

	@Override
	public final int getEventType() {
		return this.eventType;
	}
}
