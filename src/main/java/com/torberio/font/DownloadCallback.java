/*
 * Contract for reporting a download: onProgress passes byte counts, and onFinish or onFailed
 * reports how it ended.
 */
package com.torberio.font;

public abstract interface DownloadCallback {

	public abstract void onFinish();

	public abstract void onProgress(long downloadSize, long totalSize);

	public abstract void onFailed(String msg);
}
