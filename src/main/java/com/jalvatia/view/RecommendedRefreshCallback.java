/*
 * Refresh listener that makes the recommended button refresh itself.
 */
package com.jalvatia.view;

import com.jalvatia.listener.AdRefreshListener;

final class RecommendedRefreshCallback implements AdRefreshListener {
	
	RecommendedRefreshCallback(RecommendedButton button) {
		this.button = button;
	}
	
	final RecommendedButton button;

	@Override
	public void onRefresh() {
		button.refresh();		
	}
}
