/* Stand-in for the dorvarex wall SDK's TaskController: what DownloadController implements. */
package com.dorvarex.escore.sdk.download;

public interface TaskController {
	void stop(DownloadInfo downloadInfo);

	void cancel(DownloadInfo downloadInfo);
}
