package com.evrovan.mobile.ads;

/**
 * Carries request keywords. The value is stored as given, null included.
 */
public class AdParameters {
	public String keywords;

	public AdParameters(String paramString) {
		this.keywords = paramString;
	}

	public String getKeywords() {
		return this.keywords;
	}
}
