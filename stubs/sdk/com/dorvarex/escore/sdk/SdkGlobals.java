/* Stand-in for the dorvarex wall SDK's shared state: the item opened in WebActivity and the page
 * count of the wall list (set from the wall server's answer). */
package com.dorvarex.escore.sdk;

import com.dorvarex.escore.sdk.widget.WallInfo;

public final class SdkGlobals {
	public static WallInfo currentWallInfo;
	public static int maxPage = 1;

	private SdkGlobals() {
	}
}
