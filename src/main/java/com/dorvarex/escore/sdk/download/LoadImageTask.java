/*
 * Runnable run on ImageLoader's pool. It fetches one image and hands the result, possibly null, to
 * a handler for the UI update.
 */
package com.dorvarex.escore.sdk.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 子线程加载图片的runnable，负责下载，保存图片，并通知handler更新image
 * 
 */
final class LoadImageTask implements Runnable {
	
	final ImageLoader loader;
	private final int width;
	private final int height;
	private final Context context;
	private final Handler handler;// 通知回调
	private final String url;

	LoadImageTask(ImageLoader loader, Context context, String url, int width, int height, Handler handler) {
		this.loader = loader;
		this.context = context;
		this.url = url;
		this.width = width;
		this.height = height;
		this.handler = handler;
	}

	// 负责下载，保存图片，并通知handler更新image
	@Override
	public final void run() {
		Bitmap bmp = loader.downloadBitmap(context, url, width, height);
		// 子线程中更新UI线程中的图片
		Message msg = Message.obtain();
		msg.obj = bmp;
		handler.sendMessage(msg);
	}

}
