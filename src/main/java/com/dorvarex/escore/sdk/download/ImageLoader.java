/*
 * Loads images into ImageViews through three tiers: a soft-referenced memory map, files in a cache
 * folder, and an HTTP download on a three-thread pool. display checks memory and then disk on the
 * caller's thread, and only queues a LoadImageTask when both miss. That task downloads, saves,
 * decodes and caches the image, then posts the bitmap to an ImageViewHandler. pendingViews holds
 * the latest URL for each view, so a result for a reused view is dropped.
 */
package com.dorvarex.escore.sdk.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpGet;

// 异步图片加载器
// 单例模式的枚举实现
public enum ImageLoader {

	INSTANCE;

	// 弱引用的map，用于释放已经不用的view
	Map pendingViews = Collections.synchronizedMap(new WeakHashMap());

	// 默认图片
	Bitmap placeholder;

	// 软引用的微存map
	private final Map memoryCache = Collections.synchronizedMap(new HashMap());

	// 固定3个线程的线程池，用于加载图片
	private final ExecutorService executor;

	private ImageLoader() {
		executor = Executors.newFixedThreadPool(3);
	}

	// 首先从本地缓存获取文件
	private static Bitmap loadLocalBitmap(Context context, String url) {
		Bitmap bitmap = null;
		File file = null;
		FileInputStream fis = null;
		try {
			// The URL is percent-encoded so it forms a single file name inside the .res folder.
			file = new File(getCacheDirectory(context) + ".res" + File.separator + URLEncoder.encode(url));
			if (file.exists() && file.isFile()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first pass reads only the dimensions, so no pixels are allocated.
				opts.inJustDecodeBounds = true;
				fis = new FileInputStream(file);
				BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opts);
				fis.close();
				int width = opts.outWidth;
				int height = opts.outHeight;
				int sampleSize = 1;

				// The shorter side sets the sample size. 1200x800 gives round(800/390) = 2.
				// 500x420 gives round(420/390) = 1, which means no reduction.
				if (width > 390 || height > 390) {
					if (width > height) {
						sampleSize = Math.round(height / 390f);
					} else {
						sampleSize = Math.round(width / 390f);
					}
				}
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = sampleSize;
				fis = new FileInputStream(file);
				bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opts);
			}
		} catch (OutOfMemoryError e) {
			new StringBuilder("getLocalImg: ").append(e);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returns null when the file is absent, unreadable or too large to decode.
		return bitmap;
	}

	// 下载图片
	final Bitmap downloadBitmap(Context context, String url, int width, int height) {
		Bitmap bitmap;
		try {
			// The bytes are written to disk before decoding, so a later disk lookup finds the file
			// even if this decode fails.
			byte[] httpData = HttpUtil.download(new HttpGet(url));
			saveBitmap(context, httpData, url);// 把bitmap保存至本地
			bitmap = BitmapFactory.decodeByteArray(httpData, 0, httpData.length);
			if (width > 0) {
				// 图片按下载请求的大小回显
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
			// 只缓存小图的bitmap到内存
			if (width < 100) {
				// A width of 0 skips scaling but still caches, so unsized requests keep the full
				// decoded bitmap in memory.
				memoryCache.put(url, new SoftReference(bitmap));
			}
		} catch (Exception e) {
			// Any failure, including a download error, comes back as null, and the handler then
			// shows the placeholder.
			bitmap = null;
		}
		return bitmap;
	}

	// 获取缓存文件夹路径
	private static String getCacheDirectory(Context context) {
		boolean sdCardExist;
		// Uses external storage when it is mounted, otherwise the app's own data folder. Both
		// paths end in a separator, so callers append directly.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			sdCardExist = true;
		} else {
			sdCardExist = false;
		}
		String directoryPath;// 取得缓存的文件路径
		if (sdCardExist) {
			directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download_yjf/";
		} else {
			directoryPath = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + context.getPackageName() + "/download_yjf/";
		}
		return directoryPath;
	}

	// 保存Bitmap图片
	private static boolean saveBitmap(Context context, byte[] bitmapByte, String url) {
		OutputStream outStream = null;
		BufferedOutputStream ops = null;
		try {
			boolean flag = true;
			String path = getCacheDirectory(context) + ".res" + File.separator;
			File file = new File(path + URLEncoder.encode(url));
			// 先查找文件，存在则不写入
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}

				// Null or empty data creates no file and returns false. A file that already exists
				// returns true without being rewritten.
				if (bitmapByte != null && bitmapByte.length > 0) {
					file.createNewFile();
					// 写入失败时仍视为已处理
					try {
						outStream = new FileOutputStream(file);
						ops = new BufferedOutputStream(outStream);
						ops.write(bitmapByte);
					} catch (Exception e) {
						new StringBuilder("saveImg: ").append(e);
					} catch (OutOfMemoryError e) {
						new StringBuilder("saveImg: ").append(e);
					}
					return flag;
				}
				flag = false;
			}
			return flag;
		} catch (Exception e) {
			new StringBuilder("saveImg: ").append(e);
			return false;
		} catch (OutOfMemoryError e) {
			new StringBuilder("saveImg: ").append(e);
			return false;
		} finally {
			try {
				if (ops != null) {
					ops.close();
				}
			} catch (Exception e) {
				new StringBuilder("saveImg: ").append(e);
			} catch (OutOfMemoryError e) {
				new StringBuilder("saveImg: ").append(e);
			}
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (Exception e) {
				new StringBuilder("saveImg: ").append(e);
			} catch (OutOfMemoryError e) {
				new StringBuilder("saveImg: ").append(e);
			}
		}
	}

	// 释放资源
	public final void release() {
		// Cached bitmaps are only dereferenced here, while the placeholder is recycled.
		if (memoryCache != null) {
			memoryCache.clear();
		}
		if (pendingViews != null) {
			pendingViews.clear();
		}
		if (placeholder != null && !placeholder.isRecycled()) {
			placeholder.recycle();
		}
	}

	// 向View空间异步加载图片，如果图片存在缓存中，则优先从缓存中获取
	public final void display(Context context, String url, ImageView imageView, int width, int height) {
		// Recording the URL first means a later display call on the same view overrides any load
		// still in flight for it.
		pendingViews.put(imageView, url);
		Bitmap bitmap = null;

		// 查缓冲
		if (memoryCache.containsKey(url))
			bitmap = (Bitmap) ((SoftReference) memoryCache.get(url)).get();
		// 查本地
		if (bitmap == null) {
			// A cleared soft reference yields null and falls through to this disk lookup, which
			// runs on the calling thread.
			bitmap = loadLocalBitmap(context, url);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// 设置加载中的背景图片
			imageView.setImageBitmap(placeholder);
			// The handler is created here, so its callbacks run on the thread that called display.
			ImageViewHandler imageViewHandler = new ImageViewHandler(this, imageView, url);
			executor.submit(new LoadImageTask(this, context, url, width, height, imageViewHandler));
		}
	}

}
