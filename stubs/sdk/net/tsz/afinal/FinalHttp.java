/* Stand-in for afinal's FinalHttp: download really fetches the address with a GET on a worker
 * thread and saves it to the target file; the callback is called on the main thread. */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp {

	/** Least time between two onLoading calls, in ms. */
	private static final long PROGRESS_INTERVAL = 200;

	public HttpHandler download(final String url, final String target, final AjaxCallBack callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread("FinalHttp download") {
			@Override
			public void run() {
				File file = new File(target);
				try {
					fetch(url, file, handler, callBack);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess();
						}
					});
				} catch (final IOException e) {
					file.delete();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(String.valueOf(e));
						}
					});
				}
			}
		}.start();
		return new HttpHandler();
	}

	private static void fetch(String url, File file, Handler handler, final AjaxCallBack callBack)
			throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		try {
			int code = connection.getResponseCode();
			if (code >= 400) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			final long total = connection.getContentLength();
			File parent = file.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long current = 0;
				long lastReport = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					long now = SystemClock.uptimeMillis();
					if (total > 0 && (now - lastReport >= PROGRESS_INTERVAL || current == total)) {
						lastReport = now;
						final long done = current;
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onLoading(total, done);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
