/* Stand-in for the jalvatia ad SDK's AdRefreshListener: told when fresh info has arrived. */
package com.jalvatia.listener;

public interface AdRefreshListener {
	void onRefresh();
}
