/*
 * Event contract carrying an int type code. Banners use codes 10 and 11, and table plaques use 20
 * and 23 to 25.
 */
package com.evrovan.mobile.ads;

public abstract interface AdEvent {
	public static int TABLE_PLAQUE_AD_READY = 20;
	public static int BANNER_SUCCESS_EVENT = 10;
	public static int BANNER_FAILED_EVENT = 11;
	public static int TABLE_PLAQUE_INIT = 23;
	public static int TABLE_PLAQUE_FAILED = 24;
	public static int TABLE_PLAQUE_CLOSE = 25;

	public abstract int getEventType();
}
