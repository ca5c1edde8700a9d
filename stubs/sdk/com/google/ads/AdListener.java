/* Stand-in for the legacy AdMob SDK's AdListener: nothing in the tree needs its callbacks. */
package com.google.ads;

/**
 * Empty here, unlike the legacy AdMob AdListener, which declares callbacks such as onReceiveAd and
 * onFailedToReceiveAd.
 */
public interface AdListener {
}
