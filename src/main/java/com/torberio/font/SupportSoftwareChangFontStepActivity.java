/*
 * Shows one step image without a title bar. When the file named by the "path" extra exists, it
 * decodes the image from that file at once. Otherwise it starts BitmapDownloadTask with the "url"
 * and "path" extras and gets progress through the BitmapDownloadCallback methods. Those methods
 * show the progress bar, then hide it and set the image.
 */
package com.torberio.font;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;
import com.torberio.font.loader.BitmapDownloadCallback;
import com.torberio.font.loader.BitmapDownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Locale;

public class SupportSoftwareChangFontStepActivity extends Activity implements
		BitmapDownloadCallback {
	private String path;
	private ImageView imageView;
	private Bitmap bitmap;
	private FileInputStream inputStream;
	private String url;
	ProgressBar progressBar;

	@Override
	public final void onDownloadStart() {
		progressBar.setVisibility(View.VISIBLE);
	};

	@Override
	public final void onBitmapReady(Bitmap bitmap) {
		progressBar.setVisibility(View.GONE);
		imageView.setImageBitmap(bitmap);
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changefont_step);

		imageView = (ImageView) findViewById(R.id.preview_image);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		getIntent().getStringExtra("typeId");
		path = getIntent().getStringExtra("path");
		url = getIntent().getStringExtra("url");

		Locale.getDefault().getLanguage();

		// A missing "path" extra makes new File(null) throw a NullPointerException.
		File sdFile = new File(path);
		if (sdFile.exists()) {
			try {
				inputStream = new FileInputStream(path);
				// decodeStream returns null for data it cannot decode, which leaves the ImageView
				// empty.
				bitmap = BitmapFactory.decodeStream(inputStream);
				imageView.setImageBitmap(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			// The task gets url and then path, in that order, and reports back through
			// onDownloadStart and onBitmapReady.
			new BitmapDownloadTask(this).execute(new String[] { url, path });
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
