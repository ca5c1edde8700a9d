/*
 * Mutable record of one download: source, destination, size and progress counters, error and id.
 * It is serializable, and clone gives a shallow field-by-field copy.
 */
package com.dorvarex.escore.sdk.download;

import java.io.Serializable;

public final class DownloadInfo implements Serializable, Cloneable {

	// 下载进度
	public double progress;

	// 下载的URL
	public String url;

	// 下载保存地址
	public String savePath;
	
	public String mimeType;

	// 任务ID
	public long taskId;

	//下载中的错误
	public Throwable error;
	
	//文件总大小
	public long totalSize;
	
	//已经下载的大小
	public long downloadedSize;
	
	// 下载保存的文件名
	public String fileName;

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
