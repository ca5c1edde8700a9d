/* Stand-in for the jalvatia ad SDK's AdResponse: the parsed answer of an ad request. */
package com.jalvatia.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad answer, parsed from JSON such as
 * {"success":true,"code":0,"count":1,"status":0,"size":"320x50","baseUrl":"http://host/ad/jalvatia/",
 * "timing":{"timeout":60},"display":{"duration":15},"creatives":[{"html":"..."}]}.
 * Status 0 is an html ad of the server; any other status asks for an AdMob banner.
 */
public class AdResponse {
	private boolean success;
	private int code = -1;
	private int count;
	private int status;
	private String size;
	private String baseUrl;
	private AdTiming timing;
	private DisplayConfig displayConfig = new DisplayConfig(0);
	private AdCreative[] creatives = new AdCreative[0];

	/**
	 * Fills this response from the answer. A malformed answer leaves it unsuccessful and empty.
	 */
	public void parse(String content) {
		try {
			JSONObject o = new JSONObject(content);
			success = o.optBoolean("success", false);
			code = o.optInt("code", -1);
			status = o.optInt("status", 0);
			size = o.optString("size", null);
			baseUrl = o.optString("baseUrl", null);
			JSONObject t = o.optJSONObject("timing");
			if (t != null) {
				timing = new AdTiming(t.optInt("timeout", Integer.MAX_VALUE));
			}
			JSONObject d = o.optJSONObject("display");
			if (d != null) {
				displayConfig = new DisplayConfig(d.optInt("duration", 0));
			}
			JSONArray a = o.optJSONArray("creatives");
			if (a != null) {
				creatives = new AdCreative[a.length()];
				for (int i = 0; i < a.length(); i++) {
					creatives[i] = new AdCreative(a.getJSONObject(i).optString("html", ""));
				}
			}
			count = o.optInt("count", creatives.length);
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public int getCode() {
		return code;
	}

	public int getCount() {
		return count;
	}

	public int getStatus() {
		return status;
	}

	/** Null when the answer has no timing. */
	public AdTiming getTiming() {
		return timing;
	}

	/** "WxH" in pixels, or null. */
	public String getSize() {
		return size;
	}

	public AdCreative[] getCreatives() {
		return creatives;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public DisplayConfig getDisplayConfig() {
		return displayConfig;
	}
}
