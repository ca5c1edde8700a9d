/*
 * Shows a banner ad in a RelativeLayout centred in its parent. The ad comes from the shared
 * JalvatiaManager and is shown either as HTML in one of two alternating WebViews or as a Google
 * Ads AdView. loadAd stores the request, then does one of three things: leaves the work to the
 * refresh timer, replays the class-wide last response, or sends a GET whose RequestCallback leads
 * on to showResponse. The display helpers apply server timings and call scheduleTasks, which
 * re-posts the refresh task and, when a timeout is set, a timeout task on the view's Handler.
 * lastAd and lastRequestTime are static, so all instances share one 16-second reuse window.
 */
package com.jalvatia.view;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.jalvatia.JalvatiaManager;
import com.jalvatia.listener.AdListener2;
import com.jalvatia.request.AdRequest;
import com.jalvatia.response.AdResponse;
import com.jalvatia.response.AdTiming;
import com.jalvatia.util.AdConfig;
import com.jalvatia.util.AdConfigLoader;

/**
 * 固定位置的广告.
 */
public class FixedAdView extends RelativeLayout {

	/**
	 * Lazily created by showHtmlAd; it receives the ad whenever webMode is 0 or 2, after which
	 * webMode becomes 1.
	 */
	WebView webView;
	/**
	 * Second WebView; it receives the ad whenever webMode is 1, after which webMode becomes 2, so
	 * successive HTML ads alternate between the two views.
	 */
	WebView lastWebView;
	@SuppressWarnings("deprecation")
	AdView adView;
	Context context;
	Handler handler = new Handler();

	
	/**
	 * Seconds between refreshes, converted to milliseconds by scheduleTasks; applyTimings never
	 * lets a server value go below 30.
	 */
	int refreshInterval = 75;

	AdRequest adRequest;
	AdListener2 listener;
	
	
	boolean adLoaded = false;
	
	/**
	 * Cleared at the start of every loadAd on newer platforms.
	 */
	boolean pendingRequest = false;
	
	/**
	 * Shared by all instances and written by showResponse; loadAd replays it when it has status 0
	 * and the last request was under 16 s ago.
	 */
	static AdResponse lastAd = null;
	private static long lastRequestTime = 0;

	
	/**
	 * Integer.MAX_VALUE is the sentinel for "no timeout", under which scheduleTasks posts no
	 * timeout task.
	 */
	int timeoutSeconds = Integer.MAX_VALUE;
	
	private TimeoutTask timeoutTask;

	private ScreenReceiver screenReceiver = new ScreenReceiver(this);

	/**
	 * 0 before any HTML ad, 1 after one went to webView, 2 after one went to lastWebView.
	 */
	int webMode = 0;
	/**
	 * When false, loadAd only schedules tasks and never fetches.
	 */
	boolean refreshEnabled = true;
	private JalvatiaManager adManager;
	
	/**
	 * 构造对象.
	 * 
	 * @param context            上下文对象
	 * @param attributes a {@link android.util.AttributeSet} 属性集
	 */
	public FixedAdView(Context context, AttributeSet attributes) {
		super(context, attributes);
		init(context);
	}

	/**
	 * Instantiates a new fixed ad view.
	 *
	 * @param context the context
	 */
	public FixedAdView(Context context) {
		super(context, null);
		init(context);
	}

	/**
	 * Schedule tasks.
	 *
	 * @param timeoutSeconds the timeout seconds
	 * @param top the top
	 */
	final void scheduleTasks(int timeoutSeconds, boolean top) {
		// No task starts until loadAd has stored a request.
		if (adRequest == null) return;
		// The single RefreshTask is reused; removing its pending callbacks before posting keeps
		// repeated calls from stacking refreshes.
		if (refreshTask == null) {
			refreshTask = new RefreshTask(this);
		} else {
			handler.removeCallbacks(refreshTask);
		}
		// With the default interval of 75 the refresh runs after 75000 ms.
		handler.postDelayed(refreshTask, refreshInterval * 1000);
		// This is the parameter, which shadows the field. The top flag only takes effect when the
		// TimeoutTask is first created; later calls keep the first value.
		if (timeoutSeconds != Integer.MAX_VALUE) {
			
			if (timeoutTask == null) {
				timeoutTask = new TimeoutTask(this, top);
			}else{
				handler.removeCallbacks(timeoutTask);
			}
			// Large values wrap, e.g. 3,000,000 s gives 3,000,000,000 − 4,294,967,296 =
			// −1,294,967,296, which the guard replaces with Integer.MAX_VALUE milliseconds.
			int millis=timeoutSeconds*1000;
			// overflow guard
			if (millis < 0) {
				millis = Integer.MAX_VALUE;
			}
			handler.postDelayed(timeoutTask, millis);
		}
	}

	/**
	 * Inits the.
	 *
	 * @param context the context
	 */
	private void init(Context context) {
		adManager = JalvatiaManager.getInstance(context);
		this.context=context;
		listener = null;
		setPadding(0, 0, 0, 0);
		// Zero margins and padding plus CENTER_IN_PARENT keep the banner centred with no gap in a
		// RelativeLayout parent.
		MarginLayoutParams mLayoutParams = new MarginLayoutParams(0, 0);
		mLayoutParams.setMargins(0,0,0,0);
		LayoutParams rLayoutParams = new LayoutParams(mLayoutParams);
		rLayoutParams.setMargins(0, 0, 0, 0);
		
		
		rLayoutParams.addRule(CENTER_IN_PARENT);
		// Set up this view:
		setLayoutParams(rLayoutParams);
	}


	private void showResponse(final AdResponse ad) {
		// Stored before posting so a loadAd within the 16-second window can replay this response.
		lastAd = ad;
		handler.post(new ShowAdRunnable(this, ad));

	}

	static void scheduleTopTasks(FixedAdView view, int timeoutSeconds) {
		view.scheduleTasks(timeoutSeconds, true);
	}

	static void showAd(FixedAdView view, AdResponse ad) {
		view.showResponse(ad);
	}

	/**
	 * 根据服务器配置更新刷新间隔与超时时间（最少30秒）.
	 *
	 * @param ad the ad response
	 */
	final void applyTimings(AdResponse ad) {
		// Acts only when server config is enabled and the response carries timing. The refresh
		// interval comes from the manager's impression interval rather than from the timing
		// object, and both values are raised to at least 30, e.g. 10 becomes 30.
		if (JalvatiaManager.getInstance(context).isServerConfigEnabled()) {
			AdTiming timing = ad.getTiming();
			if (timing != null) {
				refreshInterval = adManager.getImpressInterval();
				if (refreshInterval < 30) {
					refreshInterval = 30;
				}
				timeoutSeconds = timing.getTimeoutSeconds();
				if (timeoutSeconds < 30) {
					timeoutSeconds = 30;
				}
			}
		}
	}

	/**
	 * 显示 AdMob 广告.
	 *
	 * @param view the view
	 * @param ad the ad response
	 */
	static void showAdMobAd(FixedAdView view, AdResponse ad) {
		try {
			// If the Google Ads class cannot be loaded, nothing is shown, but timings are still
			// applied and tasks scheduled, so refreshing continues.
			Class.forName("com.google.ads.AdView");
		} catch (ClassNotFoundException e) {
			Log.e("FixedAdView", "Google AdMob jar is not in project dependency,make sure you have put it in.");
			view.applyTimings(ad);
			view.scheduleTasks(view.timeoutSeconds, false);
			return;
		}
		// The AdView constructor needs an Activity; with any other context nothing is shown and no
		// task is scheduled here.
		if (view.context instanceof Activity) {
			// Large-banner configurations get the leaderboard size; all others get the standard
			// banner.
			if (AdConfigLoader.useLargeBanner(view.context)) {
				JalvatiaManager.getInstance(view.context);
				view.adView = new AdView((Activity) view.context, AdSize.IAB_LEADERBOARD, JalvatiaManager.getAdmobId());
			} else {
				JalvatiaManager.getInstance(view.context);
				view.adView = new AdView((Activity) view.context, AdSize.BANNER, JalvatiaManager.getAdmobId());
			}
			// Any earlier WebView or AdView child is dropped so only the new AdView remains.
			view.removeAllViews();
			view.addView(view.adView);
			view.setVisibility(View.VISIBLE);
			com.google.ads.AdRequest adMobRequest = new com.google.ads.AdRequest();
			view.adView.setAdListener(new AdMobAdListener(view));
			view.adView.loadAd(adMobRequest);
			view.applyTimings(ad);
			view.scheduleTasks(view.timeoutSeconds, false);
		}
	}

	static AdResponse clearLastAd() {
		lastAd = null;
		// Always returns null.
		return null;
	}

	/**
	 * 显示 HTML 广告，两个 WebView 交替使用.
	 *
	 * @param view the view
	 * @param ad the ad response
	 */
	static void showHtmlAd(FixedAdView view, AdResponse ad) {
		// Only the first creative is used. Empty HTML skips display and onReady, but timings and
		// scheduling below still run.
		String html = ad.getCreatives()[0].getHtml();
		if (!TextUtils.isEmpty(html)) {
			String size = ad.getSize();
			LayoutParams params;
			if (!TextUtils.isEmpty(size)) {
				// The size must be "WxH" with integer parts, e.g. "320x50" gives a 320 by 50 pixel
				// view; an empty size falls back to wrap_content.
				String[] sizes = size.split("x");
				int width = Integer.parseInt(sizes[0]);
				int height = Integer.parseInt(sizes[1]);
				params = new LayoutParams(width, height);
			} else {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			params.addRule(CENTER_IN_PARENT);
			params.setMargins(0, 0, 0, 0);
			view.adLoaded = true;
			// Picks the WebView other than the one used last: from mode 1 it uses lastWebView, and
			// from 0 or 2 it uses webView.
			if (view.webMode != 0 && view.webMode != 2) {
				view.webMode = 2;
				if (view.lastWebView == null) {
					view.lastWebView = new WebView(view.context);
					view.lastWebView.setBackgroundColor(0);
					WebSettings settings = view.lastWebView.getSettings();
					settings.setJavaScriptEnabled(true);
					settings.setJavaScriptCanOpenWindowsAutomatically(true);
					settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					view.lastWebView.setHorizontalScrollBarEnabled(false);
					view.lastWebView.setVerticalScrollBarEnabled(false);
					view.lastWebView.setWebViewClient(new SecondWebViewClient(view));
				}
				// The WebViewClient is set once at creation, but a fresh chrome client is attached
				// on every load.
				view.lastWebView.setWebChromeClient(new SecondChromeClient(view));
				view.lastWebView.setLayoutParams(params);
				view.lastWebView.loadDataWithBaseURL(ad.getBaseUrl(), html, "text/html", "UTF-8", null);
			} else {
				view.webMode = 1;
				if (view.webView == null) {
					view.webView = new WebView(view.context);
					view.webView.setBackgroundColor(0);
					WebSettings settings = view.webView.getSettings();
					settings.setJavaScriptEnabled(true);
					settings.setJavaScriptCanOpenWindowsAutomatically(true);
					settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					view.webView.setHorizontalScrollBarEnabled(false);
					view.webView.setVerticalScrollBarEnabled(false);
					view.webView.setWebViewClient(new FirstWebViewClient(view));
				}
				view.webView.setWebChromeClient(new FirstChromeClient(view));
				view.webView.setLayoutParams(params);
				view.webView.loadDataWithBaseURL(ad.getBaseUrl(), html, "text/html", "UTF-8", null);
			}
			if (view.listener != null) {
				view.listener.onReady();
			}
		}
		view.applyTimings(ad);
		view.scheduleTasks(view.timeoutSeconds, false);
	}

	static boolean markAdLoaded(FixedAdView view) {
		// Always returns true.
		view.adLoaded = true;
		return true;
	}

	static boolean isScreenLocked(FixedAdView view) {
		// True while the keyguard restricts input, i.e. the device is locked.
		return ((KeyguardManager) view.context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
	}


	/**
	 * 重置刷新时间.
	 */
	public final void resetRefreshInterval() {
		// Sets the same 30-second floor that applyTimings enforces.
		refreshInterval = 30;
	}


	/**
	 * 设置广告监听器.
	 * 
	 * @param listener the new listener
	 */
	public final void setListener(AdListener2 listener) {
		this.listener = listener;
	}


	/**
	 * can loadAd multiple times.
	 *
	 * @param adRequest the ad request
	 */
	public final void loadAd(AdRequest adRequest) {
		// Below API level 10 no request is stored or sent; a listener, if any, is notified through
		// a posted error runnable.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.GINGERBREAD_MR1){
			if (listener != null) {
				handler.post(new FixedAdLevelErrorRunnable(this));
			}
		}else{
			// Lazily sets up the global AdConfig with the application context so it does not hold
			// this view's context.
			if(AdConfig.getInstance()==null){
				if(context!=null){
					AdConfig.init(context.getApplicationContext(),true);
				}
			}
			pendingRequest = false;
			this.adRequest = adRequest;
			if (!refreshEnabled) {
				scheduleTasks(refreshInterval, false);
			}else{
				Activity activity= adRequest.getActivity();
				// When the requesting Activity is not in front, the fetch is deferred to the
				// refresh timer, which receives refreshInterval as its timeout.
				if(activity!=null&&!AdConfigLoader.isTopActivity(activity,activity.getComponentName())){
					scheduleTasks(refreshInterval, false);
				}else{
					long now = System.currentTimeMillis();
					// Within 16 s of the last request by any instance, a missing cached ad posts a
					// reload, and a cached ad with status 0 is replayed. Any other status falls
					// through to a new request. E.g. request at t=0, call at t=10 s with status 0:
					// replay; call at t=20 s: new request.
					if ((now - lastRequestTime) < 16 * 1000) {
						if (lastAd == null) {
							this.adRequest = adRequest;
							handler.post(new ReloadRunnable(this));
							return;
						} else if (lastAd.getStatus() == 0) {
							showResponse(lastAd);
							return;
						}
					}
					// Updated only when a request is actually sent, so replays do not extend the
					// window.
					lastRequestTime = now;
					adManager.requestWithCallback(adRequest, "GET", new RequestCallback(this));
				}
			}
		}
	}


	/** The refresh task. */
	private RefreshTask refreshTask;

	
	/**
	 * 可见时注册屏幕状态广播，否则注销.
	 * @see android.view.ViewGroup#onWindowVisibilityChanged(int)
	 */
	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// While the window is visible, the receiver tracks screen off, screen on and unlock
		// broadcasts.
		if(visibility==View.VISIBLE){
			IntentFilter filter=new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			context.registerReceiver(screenReceiver, filter);
		}else{
			try{
				// Unregistering a receiver that is not registered throws, which this call
				// tolerates by ignoring the exception.
				context.unregisterReceiver(screenReceiver);
			}catch (Exception e) {
			}
		}
	}
}
