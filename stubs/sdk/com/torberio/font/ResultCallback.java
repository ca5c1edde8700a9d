/* Stand-in for the offers SDK's result callback (a points/award listener): one int
 * result, delivered on the UI thread. */
package com.torberio.font;

public interface ResultCallback {
	void onResult(int count);
}
