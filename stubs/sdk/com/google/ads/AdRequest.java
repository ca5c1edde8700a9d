/* Stand-in for the legacy AdMob SDK's AdRequest: a request with no targeting. */
package com.google.ads;

/**
 * Has no setters here, unlike the legacy AdMob AdRequest, which takes keywords and test devices.
 */
public class AdRequest {
	public AdRequest() {
	}
}
