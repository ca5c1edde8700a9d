/*
 * Hosts a full-size WebView that shows a recommendation page fetched through JalvatiaManager and
 * reports each display back to the server. show() checks the network and a six-second throttle,
 * then either reveals a page that is already loaded or calls loadAd. loadAd reuses the static
 * lastResponse cache or requests new html, and showHtml then creates the WebView on the handler's
 * thread and loads the html. In reload mode, the state field and the pendingShow flag let a hidden
 * preload and a later show() meet, because onPageFinished reveals the view only when a show is
 * waiting. The page ends the ad through a close link or the back key, and closeAd, destroy and
 * detaching all clear the shared static cache.
 */
package com.jalvatia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalvatia.JalvatiaManager;
import com.jalvatia.error.AdError;
import com.jalvatia.http.HttpRequester;
import com.jalvatia.listener.AdListener2;
import com.jalvatia.listener.AdReturnListener;
import com.jalvatia.monitor.DownloadController;
import com.jalvatia.monitor.NetworkUtils;
import com.jalvatia.request.AdRequestByOrientation;
import com.jalvatia.request.AdRequestByType;
import com.jalvatia.request.AdRequestWithCount;
import com.jalvatia.request.AdRequestWithDuration;
import com.jalvatia.util.AdConfig;
import com.jalvatia.util.Logger;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;

public class CustomRecommendedView extends LinearLayout
{
  /**
   * Shared by all instances; show() and loadAd set it to the current time, and show() compares new
   * calls against it.
   */
  private static long lastLoadTime = 0L;
  /**
   * Html of the last successful response, shared across instances so that a later loadAd can show
   * it without a request; it is cleared on request error, closeAd, destroy and detach.
   */
  static String lastResponse = null;
  Context context;
  AdListener2 adListener;
  Handler handler = new Handler();
  private JalvatiaManager adManager;
  /**
   * True by default; setReloadMode can change it only once because reloadModeSet guards it.
   */
  boolean reloadMode = true;
  private boolean reloadModeSet = false;
  /**
   * 1 for a non-portrait screen and 2 for portrait, filled in by setReloadMode or loadAd; any
   * value outside 1..2 is recomputed from the current configuration.
   */
  private int orientation = 0;
  // 0 idle, 1 preloading, 2 response received, 3 page loaded, 4 preload failed
  int state = 0;
  /**
   * Set when show() runs before the page is ready; onPageFinished then reveals the view and clears
   * the flag.
   */
  boolean pendingShow = false;
  /**
   * Request start time in reload mode, used for the load-duration report in onPageFinished; 0
   * means no report is sent, as when the cached response is reused.
   */
  long startTime = 0L;
  /**
   * Set when the ad becomes visible; the close link reports the whole seconds since then.
   */
  long shownTime = 0L;
  WebView webView;
  /**
   * Page url handed in through onLoadFinished; reportShown resends its query, or sends a type 1
   * request while it is still null.
   */
  String url;
  /**
   * Attached to the WebView so that the back key closes the ad and the event is consumed instead
   * of passed on.
   */
  View.OnKeyListener keyListener = new View.OnKeyListener()
  {
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
      if (keyCode == KeyEvent.KEYCODE_BACK)
      {
        closeAd();
        return true;
      }
      return false;
    }
  };

  public CustomRecommendedView(Context context)
  {
    super(context);
    init(context);
  }

  public CustomRecommendedView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }

  /**
   * Sends an AdRequestByType and ignores both the reply and any error; type 0 is used after a
   * failed direct load, and type 1 when reportShown has no page url.
   */
  void requestAdByType(int type)
  {
    AdRequestByType request = new AdRequestByType(type);
    this.adManager.requestWithListener(request, "GET", new AdReturnListener()
    {
      public void onReturn(String response)
      {
      }

      public void onReturnError(AdError error)
      {
      }
    });
  }

  /**
   * Shared by both constructors: gets the JalvatiaManager singleton, clears the listener, hides
   * scroll bars, makes the background transparent and fills the parent.
   */
  private void init(Context context)
  {
    this.adManager = JalvatiaManager.getInstance(context);
    this.context = context;
    this.adListener = null;
    setHorizontalScrollBarEnabled(false);
    setVerticalScrollBarEnabled(false);
    setBackgroundColor(0);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    setLayoutParams(layoutParams);
  }

  /**
   * Posts to the handler, so WebView work runs on the thread that created the view even when the
   * html arrives in a network callback. The listener always gets onReady first. An empty html or
   * the literal text ad close ends in onError plus closeAd; otherwise the WebView is created once
   * and reused for later loads.
   */
  final void showHtml(final String html, final boolean preload)
  {
    this.handler.post(new Runnable()
    {
      public void run()
      {
        if (CustomRecommendedView.this.adListener != null)
          CustomRecommendedView.this.adListener.onReady();
        if (TextUtils.isEmpty(html))
        {
          if (CustomRecommendedView.this.adListener != null)
            CustomRecommendedView.this.adListener.onError(new AdError(-500, "return null"));
          CustomRecommendedView.this.closeAd();
          return;
        }
        if (html.equals("ad close"))
        {
          if (CustomRecommendedView.this.adListener != null)
            CustomRecommendedView.this.adListener.onError(new AdError(-600, "ad close"));
          CustomRecommendedView.this.closeAd();
          return;
        }
        if (CustomRecommendedView.this.webView == null)
          CustomRecommendedView.this.createWebView(preload);
        CustomRecommendedView.this.loadAdContent(html, preload);
      }
    });
  }

  // Loads the ad html into the web view; a preloaded ad stays hidden
  final void loadAdContent(String html, boolean preload)
  {
    if (preload)
      setVisibility(View.INVISIBLE);
    // Html is loaded with a fixed base url so that relative links and scripts resolve against it;
    // the history url is empty.
    this.webView.loadDataWithBaseURL("http://api.example/mrg/", html, "text/html", "utf-8", "");
    // For a preload, onProgress is held back; onPageFinished or show() sends it when the ad
    // actually appears.
    if ((this.adListener != null) && (!preload))
      this.adListener.onProgress();
  }

  /**
   * Fetches the html; a preload marks state 1 and leaves the result hidden. A cached lastResponse
   * is shown directly. Otherwise the current ad is closed and a request by orientation is sent,
   * and its callbacks update the cache and the state.
   */
  private void loadAd(final boolean preload)
  {
    // Below API 10 the listener is told error -700 on the handler, and nothing is loaded.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1)
    {
      if (this.adListener != null)
        this.handler.post(new Runnable()
        {
          public void run()
          {
            CustomRecommendedView.this.adListener.onError(new AdError(-700, "lowest support level 2.3.3"));
          }
        });
      return;
    }
    // Makes sure the configuration singleton exists, since the signing in reportShown and
    // onClickDownload reads it.
    if ((AdConfig.getInstance() == null) && (this.context != null))
      AdConfig.init(this.context.getApplicationContext(), true);
    if (preload)
      this.state = 1;
    if (this.reloadMode)
      this.startTime = System.currentTimeMillis();
    // Example: with orientation 0 on a portrait screen, the not-portrait test is false, so
    // orientation becomes 2.
    if ((this.orientation > 2) || (this.orientation <= 0))
      this.orientation = getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
    AdRequestByOrientation request = new AdRequestByOrientation(this.orientation);
    long now = System.currentTimeMillis();
    // Cached path: in reload mode, state jumps to 3 and startTime is zeroed, so onPageFinished
    // sends no load-duration report for a page that needed no request.
    if (lastResponse != null)
    {
      if (this.reloadMode)
        this.state = 3;
      this.startTime = 0L;
      showHtml(lastResponse, preload);
      return;
    }
    // closeAd posts its teardown now, so on the shared handler it runs ahead of the showHtml that
    // the reply posts later.
    closeAd();
    lastLoadTime = now;
    this.adManager.requestWithListener(request, "GET", new AdReturnListener()
    {
      public void onReturn(String response)
      {
        CustomRecommendedView.lastResponse = response;
        if (preload)
          CustomRecommendedView.this.state = 2;
        CustomRecommendedView.this.showHtml(response, preload);
      }

      // On failure the cache is dropped. A preload records state 4 so that a later show() loads
      // again, while a direct load sends a type 0 request; in both cases the listener gets the
      // error on the handler.
      public void onReturnError(final AdError error)
      {
        CustomRecommendedView.lastResponse = null;
        if (preload)
          CustomRecommendedView.this.state = 4;
        else
          CustomRecommendedView.this.requestAdByType(0);
        if (CustomRecommendedView.this.handler != null)
        {
          CustomRecommendedView.this.handler.post(new Runnable()
          {
            public void run()
            {
              if (CustomRecommendedView.this.adListener != null)
                CustomRecommendedView.this.adListener.onError(error);
            }
          });
        }
      }
    });
  }

  /**
   * Called when the ad becomes visible. With a page url, it rebuilds the url's query on a new
   * thread, adding rnd and a bt signature from AdConfig, and sends it as a GET; without a url it
   * falls back to a type 1 request.
   */
  final void reportShown()
  {
    if (this.url != null)
    {
      // Re-signs the query of the reported url and sends it in the background
      new Thread(new Runnable()
      {
        public final void run()
        {
          if (!TextUtils.isEmpty(CustomRecommendedView.this.url))
          {
            try
            {
              // Spaces become plus signs before parsing; each value is then decoded with plus read
              // as a space and encoded again when the query is rebuilt.
              CustomRecommendedView.this.url = CustomRecommendedView.this.url.replaceAll(" ", "+");
              String query = Uri.parse(CustomRecommendedView.this.url).getEncodedQuery();
              if (!TextUtils.isEmpty(query))
              {
                String[] pairs = query.split("&");
                Bundle params = new Bundle();
                for (String pair : pairs)
                {
                  String[] keyValue = pair.split("=");
                  // Pairs without exactly one equals sign, such as flag or a=b=c, are dropped.
                  if ((keyValue != null) && (keyValue.length == 2))
                    params.putString(keyValue[0], Uri.decode(keyValue[1].replace('+', ' ')));
                  params.putString("rnd", "" + System.currentTimeMillis());
                  params.putString("bt", AdConfig.getInstance() != null ? AdConfig.getInstance().sign(params) : "");
                }
                // A Bundle's key order is not fixed, so the rebuilt query may list pairs in any
                // order; empty values are written as key= with nothing after it.
                Set<String> keys = params.keySet();
                StringBuilder builder = new StringBuilder();
                Iterator<String> iterator = keys.iterator();
                int count = 0;
                while (iterator.hasNext())
                {
                  String key = iterator.next();
                  String value = params.getString(key);
                  if (count != 0)
                    builder.append("&");
                  if (!TextUtils.isEmpty(value))
                    builder.append(key).append("=").append(URLEncoder.encode(value));
                  else
                    builder.append(key).append("=");
                  count++;
                }
                String newQuery = builder.toString();
                // Keeps everything up to and including the question mark; the query is non-empty
                // here, so the mark exists.
                String base = CustomRecommendedView.this.url.substring(0, CustomRecommendedView.this.url.indexOf("?") + 1);
                HttpRequester.getInstance(CustomRecommendedView.this.context).request(String.class, base + newQuery, "GET");
              }
            }
            catch (AdError e)
            {
              // Only AdError from the request is caught; it is printed and the report is dropped.
              e.printStackTrace();
            }
          }
        }
      }).start();
    }
    else
    {
      requestAdByType(1);
    }
  }

  /**
   * Builds the WebView with script enabled, a zoom level chosen by screen density, page and script
   * callbacks and the JavaScript bridge, and makes it the only child. A preload with no pending
   * show starts hidden.
   */
  final void createWebView(boolean preload)
  {
    this.webView = new WebView(this.context);
    WebSettings settings = this.webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    // Low density zooms close; medium and unlisted densities use medium; high and extra-high use
    // far.
    switch (this.context.getResources().getDisplayMetrics().densityDpi)
    {
    case DisplayMetrics.DENSITY_LOW:
      settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
      break;
    case DisplayMetrics.DENSITY_MEDIUM:
      settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
      break;
    case DisplayMetrics.DENSITY_HIGH:
      settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
      break;
    case DisplayMetrics.DENSITY_XHIGH:
      settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
      break;
    default:
      settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
      break;
    }
    this.webView.setBackgroundColor(0);
    this.webView.setHorizontalScrollBarEnabled(false);
    this.webView.setVerticalScrollBarEnabled(false);
    this.webView.setScrollbarFadingEnabled(true);
    this.webView.setWebViewClient(new WebViewClient()
    {
      // In reload mode, a finished page sets state 3 and is shown and reported only if show() is
      // waiting; otherwise it is kept hidden. Outside reload mode, it is reported at once.
      public void onPageFinished(WebView view, String pageUrl)
      {
        super.onPageFinished(view, pageUrl);
        if (CustomRecommendedView.this.reloadMode)
        {
          CustomRecommendedView.this.state = 3;
          if (CustomRecommendedView.this.pendingShow)
          {
            CustomRecommendedView.this.shownTime = System.currentTimeMillis();
            CustomRecommendedView.this.reportShown();
            if (CustomRecommendedView.this.adListener != null)
              CustomRecommendedView.this.adListener.onProgress();
            CustomRecommendedView.this.setVisibility(View.VISIBLE);
            CustomRecommendedView.this.pendingShow = false;
          }
          else
          {
            CustomRecommendedView.this.setVisibility(View.INVISIBLE);
            CustomRecommendedView.this.pendingShow = false;
          }
        }
        else
        {
          CustomRecommendedView.this.reportShown();
        }
        // Example: a request started at 1000 ms whose page finishes at 3500 ms reports a load time
        // of 2500; cached pages skip this because startTime is 0.
        if ((CustomRecommendedView.this.reloadMode) && (CustomRecommendedView.this.startTime != 0L))
        {
          int loadTime = (int)(System.currentTimeMillis() - CustomRecommendedView.this.startTime);
          AdRequestWithDuration request = new AdRequestWithDuration(loadTime, 1);
          JalvatiaManager.getInstance(CustomRecommendedView.this.context).requestWithListener(request, "GET", new AdReturnListener()
          {
            public void onReturn(String response)
            {
            }

            public void onReturnError(AdError error)
            {
            }
          });
        }
      }

      public void onPageStarted(WebView view, String pageUrl, Bitmap favicon)
      {
        super.onPageStarted(view, pageUrl, favicon);
      }

      // Load errors are ignored, and the listener is not told about them.
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
      {
      }

      // Every link is handled here and the WebView never navigates itself: the close link hides
      // the view and reports the viewing time, apk links go to DownloadController, and anything
      // else opens outside the app.
      public boolean shouldOverrideUrlLoading(WebView view, String link)
      {
        if (link.startsWith("moregame://operation:close"))
        {
          if (CustomRecommendedView.this.webView != null)
            CustomRecommendedView.this.webView.stopLoading();
          CustomRecommendedView.this.setVisibility(View.INVISIBLE);
          if (CustomRecommendedView.this.handler != null)
            CustomRecommendedView.this.handler.post(new Runnable()
            {
              public void run()
              {
                if (CustomRecommendedView.this.adListener != null)
                  CustomRecommendedView.this.adListener.onComplete();
              }
            });
          // Whole seconds since the ad was shown; for example, 12500 ms gives 12.
          int seconds = (int)((System.currentTimeMillis() - CustomRecommendedView.this.shownTime) / 1000L);
          AdRequestWithCount request = new AdRequestWithCount(seconds, 1);
          JalvatiaManager.getInstance(CustomRecommendedView.this.context).requestWithListener(request, "GET", new AdReturnListener()
          {
            public void onReturn(String response)
            {
            }

            public void onReturnError(AdError error)
            {
            }
          });
          // In reload mode with no cached response, a new hidden preload starts so that the next
          // show() finds a page ready.
          if ((CustomRecommendedView.this.reloadMode) && (TextUtils.isEmpty(CustomRecommendedView.lastResponse)))
            CustomRecommendedView.this.loadAd(true);
        }
        else
        {
          String lastSegment = Uri.parse(link).getLastPathSegment();
          // A link whose last path segment does not end in .apk is opened by trying the stock
          // browser, then Chrome, then any app that handles the view action; each failed start
          // falls through to the next.
          if ((TextUtils.isEmpty(lastSegment)) || (!lastSegment.endsWith(".apk")))
          {
            Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(link));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            browserIntent.addCategory("android.intent.category.DEFAULT");
            browserIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            try
            {
              CustomRecommendedView.this.context.startActivity(browserIntent);
            }
            catch (Exception browserException)
            {
              try
              {
                Intent chromeIntent = new Intent("android.intent.action.VIEW", Uri.parse(link));
                chromeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                chromeIntent.addCategory("android.intent.category.DEFAULT");
                chromeIntent.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
                CustomRecommendedView.this.context.startActivity(chromeIntent);
              }
              catch (Exception chromeException)
              {
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(link));
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                viewIntent.addCategory("android.intent.category.DEFAULT");
                try
                {
                  CustomRecommendedView.this.context.startActivity(viewIntent);
                }
                catch (Exception viewException)
                {
                  // No app can open the link
                }
              }
            }
          }
          else
          {
            DownloadController.getInstance(CustomRecommendedView.this.context).handleDownloadRequest(CustomRecommendedView.this.context, link, 3);
          }
        }
        return true;
      }
    });
    this.webView.setWebChromeClient(new WebChromeClient()
    {
      // Page alerts become a dialog that cannot be cancelled, whose only button confirms the
      // JsResult, so the page script resumes only after the tap; returning true suppresses the
      // WebView's own dialog.
      public boolean onJsAlert(WebView view, String pageUrl, String message, final JsResult result)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(CustomRecommendedView.this.context).setTitle("MoreGame").setMessage(message).setPositiveButton("ok", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            result.confirm();
          }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
      }
    });
    this.webView.setOnKeyListener(this.keyListener);
    // Below API 17 page script can reach any Java object through a bridge, so none is added there
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
      this.webView.addJavascriptInterface(new RunJavaScript(), "android");
    // Any previous child is removed so the new WebView is the only one; show() uses the child
    // count to tell whether a page is present.
    removeAllViews();
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    layoutParams.gravity = Gravity.CENTER;
    this.webView.setLayoutParams(layoutParams);
    addView(this.webView);
    if ((preload) && (!this.pendingShow))
      setVisibility(View.INVISIBLE);
  }

  /**
   * Posted teardown: destroys and drops the WebView, then in a further post sends the listener
   * onComplete and error -600. The view is set to GONE and the cache is cleared even when no
   * WebView exists, and in that case the listener hears nothing.
   */
  final void closeAd()
  {
    this.handler.post(new Runnable()
    {
      public void run()
      {
        if (CustomRecommendedView.this.webView != null)
        {
          CustomRecommendedView.this.webView.stopLoading();
          CustomRecommendedView.this.webView.destroy();
          CustomRecommendedView.this.webView = null;
          CustomRecommendedView.this.removeAllViews();
          if (CustomRecommendedView.this.handler != null)
            CustomRecommendedView.this.handler.post(new Runnable()
            {
              public void run()
              {
                if (CustomRecommendedView.this.adListener != null)
                {
                  CustomRecommendedView.this.adListener.onComplete();
                  CustomRecommendedView.this.adListener.onError(new AdError(-600, "ad close"));
                }
              }
            });
        }
        CustomRecommendedView.this.setVisibility(View.GONE);
        CustomRecommendedView.lastResponse = null;
      }
    });
  }

  /**
   * Immediate teardown on the calling thread; unlike closeAd it sends no listener callbacks, and
   * as view work it belongs on the main thread.
   */
  public void destroy()
  {
    removeAllViews();
    if (this.webView != null)
    {
      this.webView.stopLoading();
      this.webView.destroy();
      this.webView = null;
    }
    setVisibility(View.GONE);
    lastResponse = null;
  }

  public void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);
    Logger.debug("CustomRecommendedView", "onConfigurationChanged");
  }

  public void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    // Dropping the shared cache makes a reattached view fetch fresh html instead of reusing the
    // old page.
    lastResponse = null;
  }

  public void setAdListener(AdListener2 listener)
  {
    this.adListener = listener;
  }

  /**
   * Only the first call has an effect. With reload set to true, it records the orientation and
   * starts a hidden preload, so a later show() can reveal the page without waiting.
   */
  public void setReloadMode(boolean reload)
  {
    if (!this.reloadModeSet)
    {
      this.reloadModeSet = true;
      this.reloadMode = reload;
      this.orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 1;
      if (reload)
        loadAd(true);
    }
  }

  /**
   * Entry point. Without a network it shows a toast, whose text is chosen by
   * NetworkUtils.isChinese, and returns.
   */
  public void show()
  {
    if (!NetworkUtils.isNetworkConnected(this.context))
    {
      String message = "Network is not connected!";
      if (NetworkUtils.isChinese())
        message = "网络连接不可用,请稍后重试。";
      Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
      return;
    }
    long now = System.currentTimeMillis();
    // Calls within 6 seconds of the last load are ignored unless a response is cached
    if ((now - lastLoadTime < 6000L) && (lastResponse == null))
      return;
    // Example: a call 4000 ms after lastLoadTime with no cache has already returned; a call after
    // 7000 ms gets here and resets lastLoadTime.
    lastLoadTime = now;
    if (this.reloadMode)
    {
      // State 4 is a failed preload: the view stays hidden, and pendingShow lets the load below
      // reveal the page when it finishes.
      if (this.state == 4)
      {
        setVisibility(View.INVISIBLE);
        this.pendingShow = true;
      }
      else if (this.state == 3)
      {
        // State 3 with a child means the page is loaded and only hidden, so it is shown and
        // reported without a new request; with no child, the code falls through to a new load.
        if (getChildCount() != 0)
        {
          this.shownTime = now;
          setVisibility(View.VISIBLE);
          reportShown();
          if (this.adListener != null)
            this.adListener.onProgress();
          return;
        }
        this.pendingShow = true;
      }
      else
      {
        // States 1 and 2 mean a preload is under way, so the view is made visible now and
        // onPageFinished completes the show; state 0 marks the pending show and loads.
        if (this.state != 0)
        {
          this.pendingShow = true;
          setVisibility(View.VISIBLE);
          return;
        }
        this.pendingShow = true;
      }
    }
    // Reached outside reload mode, and for state 0, state 4, or state 3 without a page; this load
    // is not a preload, so loadAdContent sends onProgress right away.
    loadAd(false);
  }

  // Exposed to the page's JavaScript as "android"
  public class RunJavaScript
  {
    /**
     * Takes a link and, like reportShown, rebuilds its query with rnd and a bt signature before
     * sending it as a GET, but on the calling thread rather than a new one.
     */
    public void onClickDownload(String link)
    {
      if (link != null)
      {
        String query = Uri.parse(link).getEncodedQuery();
        if (!TextUtils.isEmpty(query))
        {
          String[] pairs = query.split("&");
          Bundle params = new Bundle();
          for (String pair : pairs)
          {
            String[] keyValue = pair.split("=");
            if ((keyValue != null) && (keyValue.length == 2))
              params.putString(keyValue[0], Uri.decode(keyValue[1].replace('+', ' ')));
            params.putString("rnd", "" + System.currentTimeMillis());
            params.putString("bt", AdConfig.getInstance() != null ? AdConfig.getInstance().sign(params) : "");
          }
          Set<String> keys = params.keySet();
          StringBuilder builder = new StringBuilder();
          int count = 0;
          for (String key : keys)
          {
            String value = params.getString(key);
            if (count != 0)
              builder.append("&");
            if (!TextUtils.isEmpty(value))
              builder.append(key).append("=").append(URLEncoder.encode(value));
            else
              builder.append(key).append("=");
            count++;
          }
          String newQuery = builder.toString();
          // A link without a query never reaches this point, so the base always ends at its
          // question mark.
          String base = link.substring(0, link.indexOf("?") + 1);
          try
          {
            HttpRequester.getInstance(CustomRecommendedView.this.context).request(String.class, base + newQuery, "GET");
          }
          catch (AdError e)
          {
            e.printStackTrace();
          }
        }
      }
    }

    public void onLoadFinished(String link)
    {
      // Stores the page url that reportShown later resends.
      CustomRecommendedView.this.url = link;
    }
  }
}
