/*
 * Base RelativeLayout for ad views that holds the state they share: context, listener, ready flag,
 * web view and a connectivity receiver. Subclasses supply the web view and receiver.
 * registerReceiver and recycle are paired through the receiverRegistered flag, so the receiver is
 * registered at most once and unregistered only while registered. recycle also tears down and
 * drops the web view.
 */
package com.evrovan.mobile.ads;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.evrovan.mobile.util.NetworkChangeReceiver;

public class AdView extends RelativeLayout {
	protected boolean adReady = false;
	protected AdListener adViewListener = null;
	protected Context context;
	protected NetworkChangeReceiver receiver;
	/**
	 * Unregistering a receiver that was never registered throws IllegalArgumentException, so this
	 * flag guards both directions.
	 */
	private boolean receiverRegistered = false;
	protected WebView webView = null;

	public AdView(Context context) {
		super(context);
		this.context = context;
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Hides the view as GONE, so it also gives up its layout space.
	 */
	public void closeAdView() {
		setVisibility(GONE);
	}

	public boolean isAdReady() {
		return this.adReady;
	}

	public void loadAdView() {
	}

	@Override
	public boolean performClick() {
		// Reports the click as handled without calling super, so click listeners are not run
		// through this method.
		return true;
	}

	public void recycle() {
		if ((this.receiver != null) && (this.receiverRegistered)) {
			this.context.unregisterReceiver(this.receiver);
			this.receiverRegistered = false;
		}
		if (this.webView != null) {
			// Detaches the web view from this layout before destroying it.
			removeAllViews();
			this.webView.removeAllViews();
			this.webView.destroy();
			// Clearing the field makes a second recycle call skip this block.
			this.webView = null;
			System.gc();
		}
	}

	public void registerReceiver() {
		if ((this.receiver != null) && (!this.receiverRegistered)) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			this.context.registerReceiver(this.receiver, filter);
			this.receiverRegistered = true;
		}
	}

	public void setAdViewListener(AdListener listener) {
		this.adViewListener = listener;
	}

	public void showAdView() {
		setVisibility(VISIBLE);
	}
}
