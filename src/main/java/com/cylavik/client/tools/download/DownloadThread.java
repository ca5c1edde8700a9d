/*
 * Downloads one task's url into "<savePath>.dat", resuming from the file's current length, and
 * renames the file to savePath once the byte count equals the total. The total comes from the
 * record or from a separate request, and is stored through the notifier. A Timer reports progress
 * every two seconds while bytes are read. Pause and cancel end the read loop through the running
 * flag. Every result is reported through the notifier, which in turn calls the manager.
 */
package com.cylavik.client.tools.download;

import com.cylavik.client.tools.log.DebugLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class DownloadThread extends Thread {

	/**
	 * Milliseconds; both requests use it for the connect timeout and READ_TIMEOUT for the socket
	 * read timeout.
	 */
	private final static int CONNECT_TIMEOUT = 10000;

	private final static int READ_TIMEOUT = 10000;

	DownloadTaskNotifier notifier;

	/**
	 * Volatile because pause and cancel set it from another thread while the loop reads it once
	 * per buffer.
	 */
	private volatile boolean running;

	/**
	 * Volatile because ProgressTimerTask reads both counters on the Timer thread.
	 */
	volatile long downloadedBytes;

	volatile long totalBytes;

	public DownloadThread(DownloadTaskNotifier notifier) {
		running = true;
		this.notifier = notifier;
	}

	/**
	 * Sends a full GET only to read the declared length, then aborts the body. Returns 0 on an
	 * IOException and a negative value when the server sends no length.
	 */
	private static long fetchContentLength(String url) {
		long contentLength = 0;
		HttpClient httpClient = null;
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
		HttpGet get = null;
		try {
			httpClient = new DefaultHttpClient(params);
			get = new HttpGet(url);
			HttpResponse response = httpClient.execute(get);
			contentLength = response.getEntity().getContentLength();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (get != null) {
				try {
					get.abort();
				} catch (Exception ex) {
				}
			}
			if (httpClient != null) {
				try {
					httpClient.getConnectionManager().shutdown();
				} catch (Exception ex) {
				}
			}
		}
		return contentLength;
	}

	public final void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public final void run() {
		Timer progressTimer = new Timer();
		File file = new File(notifier.getTask().getSavePath());
		// An existing final file counts as finished without any network request.
		if (file.exists()) {
			notifier.notifyFinished();
		} else {
			// partial data goes to a ".dat" file that is renamed once complete
			file = new File(notifier.getTask().getSavePath() + ".dat");
			if (!file.exists()) {
				// The parent is taken up to the last "/"; mkdir creates only that one level.
				String path = file.getAbsolutePath().substring(0,
						file.getAbsolutePath().lastIndexOf("/"));
				File fo = new File(path);
				if (!fo.exists()) {
					fo.mkdir();
				}
			}

			try {
				// createNewFile does nothing when the file exists, so partial data is kept.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (!file.exists()) {
				notifier.notifyError("Cannot create save file");
				DebugLog.log("download",
						file.getAbsolutePath() + " not exists ");
			} else {
				// The partial file's length is the resume offset: a 4096-byte ".dat" file sends
				// "bytes=4096-".
				downloadedBytes = file.length();
				try {
					totalBytes = notifier.getTask().getTotalSize();
					// A total of 0 or less (the store writes -1) means not yet known. It is fetched
					// once and stored so that later resumes skip that request.
					if (totalBytes <= 0) {
						totalBytes = fetchContentLength(notifier.getTask().getUrl());
						if (totalBytes <= 0) {
							notifier.notifyError("get-total-file-size error");
							return;
						}
						notifier.notifyContentLength(totalBytes);
					}
					// A partial file longer than the total cannot be resumed, so it is emptied and
					// the download restarts at 0.
					if (downloadedBytes > totalBytes) {
						file.delete();
						file.deleteOnExit();
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
						downloadedBytes = 0;
					}
					if (downloadedBytes < totalBytes) {
						BasicHttpParams params = new BasicHttpParams();
						HttpConnectionParams.setConnectionTimeout(params,
								CONNECT_TIMEOUT);
						HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
						HttpClient client = new DefaultHttpClient(params);
						HttpGet get = new HttpGet(notifier.getTask().getUrl());
						String range = "bytes=" + downloadedBytes + "-";
						get.addHeader("Range", range);
						get.addHeader("User-Agent", "NetFox");
						HttpResponse response = client.execute(get);
						int status = response.getStatusLine().getStatusCode();
						// A server that ignores the range answers 200 with the whole file, written
						// from offset 0; any other answer but 206 is an error.
						if (status == 200) {
							downloadedBytes = 0;
						} else if (status != 206) {
							throw new IOException("HTTP status " + status);
						}
						BufferedInputStream bis = new BufferedInputStream(
								response.getEntity().getContent());
						RandomAccessFile out = new RandomAccessFile(file, "rw");
						out.seek(downloadedBytes);
						int length;
						byte[] buffer = new byte[1024 * 10];
						// Fires at once and then every 2000 ms until cancelled below or in the
						// catch.
						progressTimer.schedule(new ProgressTimerTask(this),
								new Date(), 2000);
						// Stops at end of stream, when pause or cancel clears running, or when the
						// count passes the total. A paused stop lands in neither branch below, so
						// the ".dat" file stays for a resume.
						while ((length = bis.read(buffer)) != -1 && running
								&& downloadedBytes <= totalBytes) {
							out.write(buffer, 0, length);
							downloadedBytes += length;
						}

						// The rename comes before notifyFinished, so listeners find the file at
						// savePath.
						if (downloadedBytes == totalBytes) {
							file.renameTo(new File(notifier.getTask().getSavePath()));
							notifier.notifyFinished();
						} else if (downloadedBytes > totalBytes) {
							notifier.notifyError("total size error");
						}
						progressTimer.cancel();
					} else if (downloadedBytes == totalBytes) {
						file.renameTo(new File(notifier.getTask().getSavePath()));
						notifier.notifyFinished();
					}
				} catch (Exception ex) {
					progressTimer.cancel();
					ex.printStackTrace();
					notifier.notifyError(ex.toString());
				}
			}
		}
	}
}
