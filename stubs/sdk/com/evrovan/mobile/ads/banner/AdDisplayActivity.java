/* Stand-in for the evrovan ad SDK's AdDisplayActivity: the in-app browser that shows a clicked ad's page. */
package com.evrovan.mobile.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.mobile.ads.SogouActivity;
import com.evrovan.mobile.util.AdStatusTracker;
import com.torberio.font.textconvert.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Shows the page of extra DISPLAY_AD_URL (sent with DISPLAY_AD_REFERER) under a toolbar: back,
 * forward, refresh/stop, open in the browser, close. The first finished page is reported to the
 * app's server setting, at "ad/evrovan/report".
 */
public class AdDisplayActivity extends Activity {
	static LoadingDialog loadingDialog = null;

	WebView webView;
	String adUrl;
	Timer timer;
	Handler handler;
	ProgressBar progressBar;
	TextView loadingText;
	/** Pages finished so far. */
	int finishedPages = 0;
	boolean countSent = false;
	/** Start of the current page load (ms). */
	long loadStart = 0;
	/** Load time of the first page (ms). */
	long loadTime = 0;
	Runnable pvRunnable;
	Runnable countRunnable;

	ImageView goBackButton;
	Drawable goBackNormal;
	Drawable goBackPressed;
	ImageView goForwardButton;
	Drawable goForwardNormal;
	Drawable goForwardPressed;
	ImageView refreshButton;
	Drawable refreshNormal;
	Drawable refreshPressed;
	ImageView stopButton;
	Drawable stopNormal;
	Drawable stopPressed;
	ImageView markButton;
	Drawable markNormal;
	Drawable markPressed;

	/** Opens an ad page in SogouActivity. */
	static void open(Context context, String url, String referer) {
		Intent intent = new Intent(context, SogouActivity.class);
		intent.putExtra("FILE_LOAD", false);
		intent.putExtra("DISPLAY_AD_URL", url);
		intent.putExtra("DISPLAY_AD_REFERER", referer);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adUrl = getIntent().getStringExtra("DISPLAY_AD_URL");
		String referer = getIntent().getStringExtra("DISPLAY_AD_REFERER");
		handler = new LoadingHandler(this);
		pvRunnable = new ReportRunnable("pv");
		countRunnable = new ReportRunnable("count");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout toolbar = new LinearLayout(this);
		toolbar.setOrientation(LinearLayout.HORIZONTAL);
		goBackNormal = icon(android.R.drawable.ic_media_previous, false);
		goBackPressed = icon(android.R.drawable.ic_media_previous, true);
		goBackButton = button(toolbar, goBackNormal);
		goBackButton.setOnClickListener(new GoBackClickListener(this));
		goForwardNormal = icon(android.R.drawable.ic_media_next, false);
		goForwardPressed = icon(android.R.drawable.ic_media_next, true);
		goForwardButton = button(toolbar, goForwardNormal);
		goForwardButton.setOnClickListener(new GoForwardClickListener(this));
		refreshNormal = icon(android.R.drawable.ic_menu_rotate, false);
		refreshPressed = icon(android.R.drawable.ic_menu_rotate, true);
		refreshButton = button(toolbar, refreshNormal);
		refreshButton.setOnClickListener(new ReloadClickListener(this));
		refreshButton.setOnTouchListener(new RefreshButtonTouchListener(this));
		stopNormal = icon(android.R.drawable.ic_media_pause, false);
		stopPressed = icon(android.R.drawable.ic_media_pause, true);
		stopButton = button(toolbar, stopNormal);
		stopButton.setOnTouchListener(new StopButtonTouchListener(this));
		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.stopLoading();
			}
		});
		markNormal = icon(android.R.drawable.ic_menu_view, false);
		markPressed = icon(android.R.drawable.ic_menu_view, true);
		markButton = button(toolbar, markNormal);
		markButton.setOnTouchListener(new MarkButtonTouchListener(this));
		markButton.setOnClickListener(new OpenBrowserClickListener(this));
		button(toolbar, icon(android.R.drawable.ic_menu_close_clear_cancel, false))
				.setOnClickListener(new CloseClickListener(this));
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
		toolbar.addView(progressBar);
		loadingText = new TextView(this);
		loadingText.setText("Loading...");
		toolbar.addView(loadingText);
		root.addView(toolbar);

		webView = new ContentWebView(this, this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Images load once the page has finished (PageWebViewClient).
		webView.getSettings().setBlockNetworkImage(true);
		webView.setWebViewClient(new PageWebViewClient(this));
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		loadingDialog = new LoadingDialog(this, this);
		loadingDialog.setMessage("Loading...");
		loadingDialog.show();
		if (!TextUtils.isEmpty(adUrl)) {
			Map<String, String> headers = new HashMap<String, String>();
			if (!TextUtils.isEmpty(referer)) {
				headers.put("Referer", referer);
			}
			webView.loadUrl(adUrl, headers);
		}
	}

	@Override
	protected void onDestroy() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/** The page's own target when the ad url carries one as "url", else the ad url. */
	String extractUrl(String url) {
		try {
			String target = Uri.parse(url).getQueryParameter("url");
			return TextUtils.isEmpty(target) ? url : target;
		} catch (Exception e) {
			return url;
		}
	}

	private Drawable icon(int id, boolean pressed) {
		Drawable d = getResources().getDrawable(id).mutate();
		if (pressed) {
			d.setAlpha(128);
		}
		return d;
	}

	private ImageView button(LinearLayout toolbar, Drawable image) {
		ImageView b = new ImageView(this);
		b.setImageDrawable(image);
		toolbar.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return b;
	}

	/** Reports the page (pv) or a count, with the load time, on the calling thread. */
	private final class ReportRunnable implements Runnable {
		private final String type;

		ReportRunnable(String type) {
			this.type = type;
		}

		@Override
		public void run() {
			String url = NetworkUtils.getServerUrl(AdDisplayActivity.this) + "ad/evrovan/report?TE=" + type
					+ "&MT=" + loadTime;
			if (AdStatusTracker.getInstance().send(url) && "pv".equals(type)) {
				countSent = true;
			}
		}
	}
}
