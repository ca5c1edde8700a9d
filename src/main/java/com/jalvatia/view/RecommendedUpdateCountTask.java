/*
 * Sets the button's updateCount from the ad manager's info and logs it, falling back to 0 when
 * getInfo returns null. invalidate then redraws the button with the new count.
 */
package com.jalvatia.view;

import com.jalvatia.AdInfo;
import com.jalvatia.util.Logger;

final class RecommendedUpdateCountTask implements Runnable {

	RecommendedUpdateCountTask(RecommendedButton button) {
		this.button = button;
	}
	
	final RecommendedButton button;
	@Override
	public void run() {
		// 刷新应用更新数量并重绘
		final AdInfo adInfo = button.adManager.getInfo();
		if (adInfo != null) {
			button.updateCount = adInfo.getUpdateCount();
			Logger.log("RecommendedButton", "app update count:" + button.updateCount);
		} else {
			button.updateCount = 0;
		}
		button.invalidate();
		
	}}
