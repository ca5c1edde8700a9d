/*
 * Single-method callback that receives AdEvent objects; AdView stores one as its listener.
 */
package com.evrovan.mobile.ads;

public abstract interface AdListener {
	public abstract void handleAdEvent(AdEvent adEvent);
}
