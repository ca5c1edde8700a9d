/*
 * Holds the keyword string that banner setup sends as a request field.
 */
package com.evrovan.mobile.ads;

public class AdParameters {
	public String keywords;

	public AdParameters(String keywords) {
		this.keywords = keywords;
	}

	public String getKeywords() {
		return this.keywords;
	}
}
