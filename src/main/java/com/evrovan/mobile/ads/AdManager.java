package com.evrovan.mobile.ads;

import android.app.Activity;

import com.evrovan.mobile.ads.banner.DynamicAdLoader;

public class AdManager
{
  /**
   * Forwards to the shared DynamicAdLoader. Both strings are passed through unchanged and in the
   * same order.
   */
  public static void init(Activity paramActivity, String paramString1, String paramString2)
  {
    DynamicAdLoader.getInstance().init(paramActivity, paramString1, paramString2);
  }
}
