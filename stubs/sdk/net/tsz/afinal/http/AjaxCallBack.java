/* Stand-in for afinal's AjaxCallBack: what FinalHttp.download reports to, on the main thread. */
package net.tsz.afinal.http;

public abstract class AjaxCallBack {

	/** The download begins. */
	public void onStart() {
	}

	/** count is the file size in bytes, current the bytes received so far. */
	public void onLoading(long count, long current) {
	}

	/** The download failed; the partial file is removed. */
	public void onFailure(String error) {
	}

	/** The whole file is saved. */
	public void onSuccess() {
	}
}
