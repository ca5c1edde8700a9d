/*
 * Applies a finished image load to its ImageView on the handler's thread, but only if the view
 * still wants the same URL.
 */
package com.dorvarex.escore.sdk.download;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * 
 * 对应加载图片的handler，负责设置自定ImagView的image
 * 
 * 
 */
final class ImageViewHandler extends Handler {

	final ImageLoader loader;
	private final ImageView view;// 目标ImageView
	private final String url;// 赋值的url

	ImageViewHandler(ImageLoader loader, ImageView view, String url) {
		this.loader = loader;
		this.view = view;
		this.url = url;
	}

	// 负责设置自定ImagView的image
	@Override
	public final void handleMessage(Message msg) {
		// 异步加载回来的时候查看是否view已经被复用了，回复了就不设值
		String pendingUrl = (String) loader.pendingViews.get(view);
		// A mismatch means the view was reused for another URL, so this result is dropped. A null
		// bitmap means the load failed.
		if (pendingUrl != null && pendingUrl.equals(url)) {
			if (msg.obj != null) {
				view.setImageBitmap((Bitmap) msg.obj);
			} else {
				// 下载图片失败
				view.setImageBitmap(loader.placeholder);
			}
		}
	}

}
