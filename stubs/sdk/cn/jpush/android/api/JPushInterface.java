/* Stand-in for the JPush SDK's JPushInterface: the app only starts it, and no push arrives. */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	/**
	 * Only logs the package name, unlike the JPush SDK's init, which starts its push service.
	 */
	public static void init(Context context) {
		Log.d("JPushInterface", "init " + context.getPackageName());
	}
}
