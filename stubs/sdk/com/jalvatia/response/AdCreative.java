/* Stand-in for the jalvatia ad SDK's creative: one ad's html in an ad answer. */
package com.jalvatia.response;

public class AdCreative {
	private final String html;

	AdCreative(String html) {
		this.html = html;
	}

	public String getHtml() {
		return html;
	}
}
