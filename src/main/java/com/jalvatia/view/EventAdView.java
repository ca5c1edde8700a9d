/*
 * Shows an event ad's html in a centered WebView and hides it again after a display time. showAd
 * sizes the WebView from the ad's width-x-height size string, loads the first creative, marks
 * adShown and posts a timeout task on the handler. hideAd cancels that task, destroys the WebView
 * and hides the layout. Both methods are static and work on the view's package-visible fields such
 * as handler, hideTask and webView.
 */
package com.jalvatia.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.ads.AdView;
import com.jalvatia.JalvatiaManager;
import com.jalvatia.listener.AdListener2;
import com.jalvatia.response.AdResponse;

public class EventAdView extends RelativeLayout
{
  private static AdResponse cachedAd = null;
  private static long lastShowTime = 0L;
  Context context = null;
  boolean adShown = false;
  AdListener2 adListener = null;
  private AdView googleAdView = null;
  private JalvatiaManager adManager = null;
  Handler handler = new EventAdMessageHandler(this);
  /**
   * Fallback display time in seconds when server config is off. In showAd, Integer.MAX_VALUE times
   * 1000 overflows to -1000, which the negative check turns into Integer.MAX_VALUE milliseconds.
   */
  int timeoutSeconds = Integer.MAX_VALUE;
  View.OnKeyListener keyListener = new EventAdKeyListener(this);
  Runnable hideTask = null;
  WebView webView = null;

  public EventAdView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }

  public EventAdView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * Zero padding and margins, centered in the parent.
   */
  private void init(Context context)
  {
    this.adManager = JalvatiaManager.getInstance(context);
    this.context = context;
    setPadding(0, 0, 0, 0);
    ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(0, 0);
    marginLayoutParams.setMargins(0, 0, 0, 0);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
    layoutParams.setMargins(0, 0, 0, 0);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    setLayoutParams(layoutParams);
  }

  // Shows the ad's html in a new WebView and schedules it to be hidden after its display time
  static void showAd(EventAdView view, AdResponse ad)
  {
    view.webView = new WebView(view.context);
    String size = ad.getSize();
    RelativeLayout.LayoutParams layoutParams;
    if (!TextUtils.isEmpty(size))
    {
      // A size such as 320x50 gives a width of 320 and a height of 50 pixels; an empty size wraps
      // the content.
      String[] dimensions = size.split("x");
      int width = Integer.parseInt(dimensions[0]);
      int height = Integer.parseInt(dimensions[1]);
      layoutParams = new RelativeLayout.LayoutParams(width, height);
    }
    else
    {
      layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    layoutParams.setMargins(0, 0, 0, 0);
    view.webView.setLayoutParams(layoutParams);
    view.webView.setBackgroundColor(0);
    view.webView.setHorizontalScrollBarEnabled(false);
    view.webView.setVerticalScrollBarEnabled(false);
    view.webView.setScrollbarFadingEnabled(false);
    view.webView.setWebViewClient(new EventAdWebViewClient(view));
    view.webView.setOnKeyListener(view.keyListener);
    view.webView.setWebChromeClient(new EventAdChromeClient(view));
    WebSettings settings = view.webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    settings.setPluginState(WebSettings.PluginState.ON);
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    // Only the first creative is loaded, with a null history url.
    view.webView.loadDataWithBaseURL(ad.getBaseUrl(), ad.getCreatives()[0].getHtml(), "text/html", "utf-8", null);
    view.addView(view.webView, layoutParams);
    view.setVisibility(View.VISIBLE);
    view.adShown = true;
    if (view.adListener != null)
      view.adListener.onProgress();
    view.hideTask = new EventAdTimeoutTask(view);
    // Example: with server config on and a duration of 15, the hide task runs after 15000 ms; with
    // it off, timeoutSeconds is used instead.
    int delay = (JalvatiaManager.getInstance(view.context).isServerConfigEnabled() ? ad.getDisplayConfig().getDuration() : view.timeoutSeconds) * 1000;
    int delayMillis = delay < 0 ? Integer.MAX_VALUE : delay;
    view.handler.postDelayed(view.hideTask, delayMillis);
  }

  /**
   * Cancels any pending timeout first so it cannot fire after this hide; the null checks let it
   * run when nothing is shown.
   */
  static void hideAd(EventAdView view)
  {
    if (view.hideTask != null)
    {
      view.handler.removeCallbacks(view.hideTask);
      view.hideTask = null;
    }
    if (view.webView != null)
    {
      view.webView.setVisibility(View.GONE);
      // The WebView is detached from the layout before it is destroyed.
      view.removeView(view.webView);
      view.webView.destroy();
      view.webView = null;
    }
    view.adShown = false;
    view.setVisibility(View.GONE);
  }
}
