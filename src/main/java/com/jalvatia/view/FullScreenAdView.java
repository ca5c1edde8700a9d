/*
 * Shows an HTML ad plan as an overlay: a half-transparent black layer fills this view and holds a
 * centred WebView, sized to a fraction of the screen, with a close button in its top-right corner.
 * closeAndReload tears the overlay down, reports how long the ad was open and, when reloading is
 * allowed, either replays the class-wide last plan through the handler or requests a new plan
 * handled by CustomFullLoadCallback. The report helpers send event, show, load-time and open-time
 * requests through JalvatiaManager. lastShowTime, lastPlan and lastPlanIndex are static and shared
 * by every instance.
 */
package com.jalvatia.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvatia.AdInfo;
import com.jalvatia.JalvatiaManager;
import com.jalvatia.error.AdError;
import com.jalvatia.listener.AdListener2;
import com.jalvatia.request.AdEventRequest;
import com.jalvatia.request.AdRequest2;
import com.jalvatia.request.AdRequestWithCount;
import com.jalvatia.request.AdRequestWithDuration;
import com.jalvatia.request.AdShowRequest;
import com.jalvatia.util.AdConfig;
import com.jalvatia.util.AdConfigLoader;
import com.jalvatia.util.Logger;

/**
 * Full screen ad view.
 */
public class FullScreenAdView extends FrameLayout {

	/** The Constant TAG. */
	private static final String TAG = FullScreenAdView.class.getName();

	private JalvatiaManager adManager = null;

	Context context = null;
	WebView webView = null;
	/**
	 * Resolved lazily in init and refreshed when showPlan builds its WebView.
	 */
	DisplayMetrics displayMetrics = null;
	ImageView closeButton = null;
	RelativeLayout contentLayout = null;
	FrameLayout overlayLayout = null;
	/**
	 * Pixel size of the ad area, computed once per WebView in showPlan from scale and screen size.
	 */
	int viewWidth = 0;
	int viewHeight = 0;
	/**
	 * Last HTML handed to showPlan; an empty value or "ad close" means hide instead of show.
	 */
	String plan = null;
	private AdInfo adSpec = null;
	/**
	 * Fraction of the available area the ad may take; closeAndReload replaces it with the AdInfo
	 * scale, or 0.90 when none is available.
	 */
	double scale = 0.90;

	

	AdListener2 listener = null;
	
	
	/**
	 * Drawable id of the close button; 0 means the drawable was not found, in which case no button
	 * is added and reloading reports error -800 instead of fetching.
	 */
	int closeButtonRes = 0;
	/**
	 * Gates reloading in closeAndReload.
	 */
	boolean enabled = true;
	/**
	 * 1 for landscape, 2 for portrait; any other value is recomputed from the configuration before
	 * a request.
	 */
	private int orientation = 0;
	
	

	/**
	 * Time of the last plan request, shared so that reloads within 6 s reuse lastPlan.
	 */
	private static long lastShowTime = 0;
	static String lastPlan = null;

	static int lastPlanIndex = -1;

	private static boolean initialized = false;
	
	/**
	 * Set to 1 when a reload starts and to 3 when a cached plan is replayed.
	 */
	int state = 0;
	
	/**
	 * While false, showPlan keeps the view invisible even after loading the plan.
	 */
	boolean isShown = false;
	
	/**
	 * Start of the reload, set when one begins and cleared to 0 when a cached plan is replayed.
	 */
	long displayStartMillis = 0;
	/**
	 * When non-zero, closing reports the open time and resets it to 0, so each opening is reported
	 * once.
	 */
	long openStartMillis = 0;
	
	
	private float startX = 0;
	private float startY = 0;

	View.OnKeyListener keyListener = new CustomFullKeyListener(this);
	/**
	 * Receives message 0 carrying a plan in obj and arg1 1 when closeAndReload replays lastPlan.
	 */
	Handler handler = new CustomFullMessageHandler(this);
	
	/**
	 * Instantiates a new full screen ad view.
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public FullScreenAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}
	
	/**
	 * Instantiates a new full screen ad view.
	 * @param context
	 * @param attrs
	 */
	public FullScreenAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	/**
	 * Inits the webview.
	 *
	 * @param context the context
	 */
	@SuppressWarnings("deprecation")
	private  void init(Context context) {
		
		
		// Picks a close-button drawable name by screen density, e.g. densityDpi 240 (high) gives
		// jalvatia_btn_close, 320 (xhigh) gives the _pad variant, and anything above gives _xpad.
		// Tablets always use the _pad variant.
		adManager = JalvatiaManager.getInstance(context);
		
		this.context = context;
		Resources resources = this.context.getResources();
		if (displayMetrics == null) {
			displayMetrics = this.context.getResources().getDisplayMetrics();
		}
		String closeButtonResName = "jalvatia_btn_close";
		int density = displayMetrics.densityDpi;
		if (density <=DisplayMetrics.DENSITY_LOW) {
			closeButtonResName = "jalvatia_btn_close_l";
		}else if (density <=DisplayMetrics.DENSITY_MEDIUM) {
			closeButtonResName = "jalvatia_btn_close_lpad";
		}else if (density <=DisplayMetrics.DENSITY_HIGH) {
			closeButtonResName = "jalvatia_btn_close";
		}else if (density <=DisplayMetrics.DENSITY_XHIGH) {
			closeButtonResName = "jalvatia_btn_close_pad";
		}else {
			closeButtonResName = "jalvatia_btn_close_xpad";
		}
		boolean isPad=AdConfigLoader.isPad(this.context);
		
		// getIdentifier yields 0 when the drawable does not exist, which the rest of the class
		// treats as missing.
		closeButtonRes = resources.getIdentifier(isPad?"jalvatia_btn_close_pad":closeButtonResName, "drawable", this.context.getPackageName());
	
	}

	/**
	 * Shows the ad plan in a centered web view with a close button.
	 *
	 * @param view the view
	 * @param plan the html of the ad
	 * @param silent keep the view invisible and do not notify the listener
	 */
	static void showPlan(FullScreenAdView view, String plan, boolean silent) {
		// Stored even when the plan only hides the view.
		view.plan = plan;
		if (!TextUtils.isEmpty(plan) && !plan.equals("ad close")) {
			// The layout is built only when no WebView exists; closeAndReload nulls it, so the
			// next show rebuilds with the current scale.
			if (view.webView == null) {
				view.webView = new WebView(view.context);
				view.displayMetrics = view.context.getResources().getDisplayMetrics();
				// An Activity's content area is preferred over the full display so that
				// decorations are excluded.
				if (view.context instanceof Activity) {
					View content = ((Activity) view.context).getWindow().findViewById(android.R.id.content);
					view.viewWidth = (int) (content.getWidth() * view.scale);
					view.viewHeight = (int) (content.getHeight() * view.scale);
				} else {
					view.viewWidth = (int) (view.displayMetrics.widthPixels * view.scale);
					view.viewHeight = (int) (view.displayMetrics.heightPixels * view.scale);
				}
				float density = view.displayMetrics.density;
				// Limit the size and keep a 3:2 aspect ratio
				if (view.viewWidth > view.viewHeight) {
					// Landscape example at density 2: content 1920x1080 at scale 0.9 gives
					// 1728x972, under the 1800 and 1200 caps; 1728/972 ≈ 1.78 > 1.5, so width
					// becomes 972 × 1.5 = 1458.
					if (view.viewWidth > 900.0F * density) {
						view.viewWidth = (int) (900.0F * density);
					}
					if (view.viewHeight > 600.0F * density) {
						view.viewHeight = (int) (density * 600.0F);
					}
					if ((double) view.viewWidth / view.viewHeight > 1.5) {
						view.viewWidth = (int) (view.viewHeight * 1.5);
					} else {
						view.viewHeight = view.viewWidth * 2 / 3;
					}
				} else {
					// Portrait mirrors this: 972x1728 has a ratio above 1.5, so height becomes 972
					// × 3 / 2 = 1458. With a ratio of 1.5 or less, the width is cut instead, e.g.
					// 900x1000 becomes 666x1000.
					if (view.viewHeight > 900.0F * density) {
						view.viewHeight = (int) (900.0F * density);
					}
					if (view.viewWidth > (int) (600.0F * density)) {
						view.viewWidth = (int) (density * 600.0F);
					}
					if ((double) view.viewHeight / view.viewWidth > 1.5) {
						view.viewHeight = view.viewWidth * 3 / 2;
					} else {
						view.viewWidth = view.viewHeight * 2 / 3;
					}
				}
				// Only an exact pixel match with the display switches the layouts to match_parent.
				boolean fullScreen = view.viewWidth == view.displayMetrics.widthPixels
						&& view.viewHeight == view.displayMetrics.heightPixels;
				view.overlayLayout = new FrameLayout(view.context);
				LayoutParams overlayParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				overlayParams.gravity = Gravity.CENTER;
				view.overlayLayout.setBackgroundColor(Color.BLACK);
				// Alpha 127 of 255 makes the black layer about half transparent so the app shows
				// through.
				view.overlayLayout.getBackground().setAlpha(127);
				view.overlayLayout.setLayoutParams(overlayParams);
				view.overlayLayout.setOnTouchListener(new OverlayTouchListener(view));
				view.contentLayout = new RelativeLayout(view.context);
				LayoutParams contentParams = new LayoutParams(fullScreen ? LayoutParams.MATCH_PARENT : view.viewWidth,
						fullScreen ? LayoutParams.MATCH_PARENT : view.viewHeight);
				contentParams.gravity = Gravity.CENTER;
				view.contentLayout.setLayoutParams(contentParams);
				view.overlayLayout.addView(view.contentLayout);
				RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
						fullScreen ? RelativeLayout.LayoutParams.MATCH_PARENT : view.viewWidth,
						fullScreen ? RelativeLayout.LayoutParams.MATCH_PARENT : view.viewHeight);
				webParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				view.webView.setLayoutParams(webParams);
				view.webView.setBackgroundColor(0);
				view.webView.setHorizontalScrollBarEnabled(false);
				view.webView.setVerticalScrollBarEnabled(false);
				view.webView.setScrollbarFadingEnabled(false);
				view.webView.setWebViewClient(new FullScreenWebViewClient(view));
				view.webView.setOnKeyListener(view.keyListener);
				view.webView.setWebChromeClient(new FullScreenChromeClient(view));
				WebSettings settings = view.webView.getSettings();
				settings.setJavaScriptEnabled(true);
				settings.setPluginState(WebSettings.PluginState.ON);
				// The same params are passed again so the WebView stays centred at the computed
				// size.
				view.contentLayout.addView(view.webView, webParams);
				view.closeButton = new ImageView(view.context);
				// Without a resolved drawable the overlay has no close button at all.
				if (view.closeButtonRes != 0) {
					view.closeButton.setImageResource(view.closeButtonRes);
					// The intrinsic size is divided by density, e.g. a 96-pixel drawable at
					// density 2 gets a 48-pixel slot.
					int buttonWidth = (int) (view.closeButton.getDrawable().getIntrinsicWidth() / view.displayMetrics.density);
					int buttonHeight = (int) (view.closeButton.getDrawable().getIntrinsicHeight() / view.displayMetrics.density);
					RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
					buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					view.closeButton.setLayoutParams(buttonParams);
					Logger.log("MoreGame", "setOnClickListener");
					view.closeButton.setOnClickListener(new FullScreenCloseListener(view));
					view.contentLayout.addView(view.closeButton, buttonParams);
				}
				view.addView(view.overlayLayout);
				// Silent first builds stay invisible; later silent calls leave visibility as it
				// is.
				if (silent) {
					view.setVisibility(View.INVISIBLE);
				}
			}
			// Showing depends on isShown being set elsewhere; until then the plan loads hidden.
			if (!view.isShown) {
				view.setVisibility(View.INVISIBLE);
			}
			// The plan is reloaded on every call, including into a reused WebView, always with the
			// same base URL.
			view.webView.loadDataWithBaseURL("http://mga.api.example/mrg/", plan, "text/html", "utf-8", null);
			if (view.listener != null && !silent) {
				view.listener.onReady();
			}
		} else {
			// Empty plans and "ad close" hide the whole view.
			view.setVisibility(View.GONE);
		}
	}

	static void dismissAndReload(FullScreenAdView view, boolean reload) {
		view.closeAndReload(reload);
	}


	/**
	 * Close and reload the ad.
	 *
	 * @param reload the reload
	 */
	private void closeAndReload(boolean reload) {
		// Close the ad:
		if (contentLayout != null) {
			// Children are removed before references are dropped so the destroyed WebView is no
			// longer attached.
			contentLayout.removeAllViews();
		}
		removeAllViews();
		contentLayout = null;
		// The view goes GONE only if a WebView existed.
		if (webView != null) {
			webView.setVisibility(View.GONE);
			webView.destroy();
			webView = null;
			setVisibility(View.GONE);
		}
		if (closeButton != null) {
			closeButton = null;
		}
		// Notify the user of the ad dismissal:
		if (listener != null) {
			// Called on every close, including dismiss, which does not reload.
			listener.onComplete();
		}
		if (openStartMillis != 0) {
			// Whole seconds open, e.g. 12,500 ms gives 12; sent with type 2 like the other
			// reports.
			final int duration = (int) ((System.currentTimeMillis() - openStartMillis)/1000);
			AdRequestWithCount shownRequest=new AdRequestWithCount(duration,2);
			JalvatiaManager.getInstance(context).requestWithListener(shownRequest,"GET", new CustomFullOpenTimeReply(this));
			
			openStartMillis = 0;
		}
		// Reload:
		if (enabled && reload) {
			// Below API level 10 no plan is requested; a listener, if any, gets a posted error
			// runnable.
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.GINGERBREAD_MR1){
				if (listener != null) {
					handler.post(new ListenerErrorRunnable(this));
				}
			}else{
				if (AdConfig.getInstance()==null) {
					if (context != null) {
						AdConfig.init(context.getApplicationContext(), true);
					}
				}
				state = 1;
				if (enabled) {
					displayStartMillis = System.currentTimeMillis();
				}
				// Values outside 1..2 are recomputed: portrait maps to 2, any other configuration
				// to 1.
				if (this.orientation > 2 || this.orientation <= 0) {
					this.orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 1;
				}
				final AdRequest2 planRequest = new AdRequest2(this.orientation);
				// A missing close drawable stops the reload here, with error -800 sent to the
				// listener, if any.
				if (closeButtonRes == 0) {
					try {
						throw new Exception( "the close button resource cannot be found,make sure you have copy the res file from Example SDK zip file to your project.");
					} catch (Exception e) {
						if (listener != null) {
							listener.onError(new AdError(-800,"example resources cannot be found"));
						}
						e.printStackTrace();
					}

				} else {
					adSpec = adManager.getInfo();
					if (adSpec != null) {
						scale = adSpec.getScale();
					} else {
						scale = 0.90;
					}
					long now = System.currentTimeMillis();
					// Within 6000 ms of the last request, the cached plan is replayed through the
					// handler. If no plan is cached, nothing happens and lastShowTime is
					// unchanged. E.g. request at t=0: a reload at 4 s replays, one at 7 s fetches.
					if ((now - lastShowTime) < 6000) {
						if (lastPlan != null) {
							if (enabled) {
								state = 3;
							}
							displayStartMillis = 0;
							Message msg = Message.obtain(handler, 0);
							msg.obj = lastPlan;
							msg.arg1 = 1;
							if (handler != null) {
								handler.sendMessage(msg);
							}
						}
					} else {
						// Set before the request so that concurrent reloads in the next 6 s do not
						// fetch again.
						lastShowTime = now;
						adManager.requestWithListener(planRequest, "GET", new CustomFullLoadCallback(this, planRequest));

					}
				}
			}
		}
	}

	static void sendEventCount(FullScreenAdView view, int event) {
		// The event code is sent with type 2, and the reply goes to CustomFullEventReply.
		AdEventRequest eventRequest = new AdEventRequest(event, 2);
		JalvatiaManager.getInstance(view.context).requestWithListener(eventRequest, "GET", new CustomFullEventReply(view));
	}

	static void sendShowCount(FullScreenAdView view) {
		AdShowRequest showRequest = new AdShowRequest();
		JalvatiaManager.getInstance(view.context).requestWithListener(showRequest, "GET", new CustomFullShowReply(view));
	}

	/**
	 * Tells the page that loading has finished.
	 *
	 * @param view the view
	 */
	static void notifyLoadFinished(FullScreenAdView view) {
		if (view.webView != null) {
			try {
				// Calls the page's onLoadFinished function; failures are printed and otherwise
				// ignored.
				view.webView.loadUrl("javascript:onLoadFinished()");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	static boolean clearShown(FullScreenAdView view) {
		view.isShown = false;
		// Always returns false.
		return false;
	}

	/**
	 * Reports that the plan was opened (shown).
	 */
	final void doReportOpen() {
		sendShowCount(this);
	}

	/**
	 * Nothing posts a display notice in this view, so there is nothing to remove.
	 */
	final void removeDisplayNotice() {
	}

	/**
	 * Reports how long the plan took to load.
	 *
	 * @param millis the load time in ms
	 */
	final void doReportLoaded(int millis) {
		// Load time is reported with type 2, reusing the event reply handler.
		JalvatiaManager.getInstance(context).requestWithListener(new AdRequestWithDuration(millis, 2), "GET", new CustomFullEventReply(this));
	}

	/**
	 * Reports a click (event 1), then closes and reloads when close is true.
	 *
	 * @param close the close
	 */
	final void doReportClicked(boolean close) {
		// The click is sent before closing, so it is reported even when the view is torn down.
		sendEventCount(this, 1);
		if (close) {
			dismissAndReload(this, true);
		}
	}

	/**
	 * Dismiss the ad.
	 */
	public final void dismiss() {
		// Closes without reloading, then drops the plan.
		closeAndReload(false);
		plan = null;
	}

}
