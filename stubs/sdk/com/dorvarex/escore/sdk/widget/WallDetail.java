/* Stand-in for the dorvarex wall SDK's WallDetail: the texts and icon of one wall app, as the
 * wall server sends them. */
package com.dorvarex.escore.sdk.widget;

import java.io.Serializable;

public final class WallDetail implements Serializable {
	public String title;
	public String description;
	public String iconUrl;
	/**
	 * A three-character label followed by the size, e.g. "大小:120KB"; the list shows it from
	 * index 3.
	 */
	public String extraInfo;
}
