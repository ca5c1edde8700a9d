/* Stand-in for the jalvatia ad SDK's InfoRequest: asks for the view settings (AdInfo). */
package com.jalvatia.request;

public class InfoRequest extends AdRequest3 {
	public InfoRequest() {
		super("info");
	}
}
