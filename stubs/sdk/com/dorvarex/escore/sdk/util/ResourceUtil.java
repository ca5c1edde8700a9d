/* Stand-in for the dorvarex wall SDK's ResourceUtil: loads one of the SDK's images from the app's
 * assets; null when the asset is absent. */
package com.dorvarex.escore.sdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceUtil {
	private ResourceUtil() {
	}

	public static Drawable getDrawable(String name, Context context) {
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
			return Drawable.createFromStream(in, name);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
