/*
 * Listener type for banner ad events that narrows AdListener without adding any methods.
 */
package com.evrovan.mobile.ads;

public abstract interface AdBannerListener extends AdListener
{
  @Override
  public abstract void handleAdEvent(AdEvent adEvent);
}
