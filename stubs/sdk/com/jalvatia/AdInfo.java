/* Stand-in for the jalvatia ad SDK's AdInfo: the view settings the server's info answer carries. */
package com.jalvatia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View settings from the info request: the share of the screen a full-screen ad takes, and the
 * number of app updates the recommend button shows.
 */
public class AdInfo {
	private double scale = 0.9;
	private int updateCount = 0;

	public AdInfo() {
	}

	/**
	 * Parses the info answer, e.g. {"scale":0.9,"updateCount":2}. Missing keys keep the defaults.
	 */
	public AdInfo(String content) {
		try {
			JSONObject o = new JSONObject(content);
			scale = o.optDouble("scale", scale);
			updateCount = o.optInt("updateCount", updateCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public double getScale() {
		return scale;
	}

	public int getUpdateCount() {
		return updateCount;
	}
}
