/*
 * Listener type for table-plaque ad events that adds nothing to AdListener.
 */
package com.evrovan.mobile.ads;

public abstract interface AdTablePlaqueListener extends AdListener {
	@Override
	public abstract void handleAdEvent(AdEvent adEvent);
}
