/*
 * Single entry point that passes the activity, developer id and secret key to the shared
 * DynamicAdLoader instance.
 */
package com.evrovan.mobile.ads;

import android.app.Activity;

import com.evrovan.mobile.ads.banner.DynamicAdLoader;

public class AdManager
{
  public static void init(Activity activity, String developerId, String secretKey)
  {
    DynamicAdLoader.getInstance().init(activity, developerId, secretKey);
  }
}
