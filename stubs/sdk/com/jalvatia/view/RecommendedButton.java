/* Stand-in for the jalvatia ad SDK's RecommendedButton: the members its Recommended* helpers read. */
package com.jalvatia.view;

import android.content.Context;
import android.widget.Button;

import com.jalvatia.JalvatiaManager;
import com.jalvatia.listener.AdListener2;

/**
 * The button that opens the recommend view and shows the number of app updates.
 */
public class RecommendedButton extends Button {
	AdListener2 listener = null;
	/** A load that takes longer than this (ms) is not reported as ready. */
	long loadTimeout = 10000;
	JalvatiaManager adManager;
	int updateCount = 0;

	public RecommendedButton(Context context) {
		super(context);
		adManager = JalvatiaManager.getInstance(context);
	}

	/** Re-reads the update count on the main thread, after fresh info arrived. */
	final void refresh() {
		post(new RecommendedUpdateCountTask(this));
	}

	/** After a failed load the update count is no longer shown. */
	final void reset() {
		updateCount = 0;
		invalidate();
	}
}
