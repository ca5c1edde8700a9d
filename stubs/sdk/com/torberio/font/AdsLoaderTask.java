/* Stand-in for the offers SDK's list loader: fetches the offers from the offers server at the
 * app's server setting ("offers/list") into AdsActivity.adList, with their preview images, then
 * posts to the activity's handler. On failure adList stays null. */
package com.torberio.font;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

final class AdsLoaderTask implements Runnable {
	final AdsActivity activity;

	AdsLoaderTask(AdsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String text = AdManager2.requester.request(DeviceInfo.getServerUrl() + "offers/list", "");
		if (text != null) {
			try {
				JSONArray offers = new JSONObject(text).getJSONArray("offers");
				List list = new ArrayList();
				for (int i = 0; i < offers.length(); i++) {
					JSONObject offer = offers.getJSONObject(i);
					AdItem item = new AdItem();
					item.setTitle(offer.getString("name"));
					item.setAppName(offer.optString("appName"));
					item.setPackageName(offer.optString("packageName"));
					item.setSize(offer.optString("size"));
					item.setDescription(offer.optString("description"));
					item.setPreviewUrl(offer.optString("imageUrl"));
					item.setTargetUrl(offer.getString("targetUrl"));
					item.setLinkUrl(offer.optString("linkUrl"));
					item.setPreviewImage(loadBitmap(item.getPreviewUrl()));
					list.add(item);
				}
				AdManager2.offers = list;
				activity.adList = list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		activity.handler.sendEmptyMessage(0);
	}

	/** null when the image cannot be had. */
	private static Bitmap loadBitmap(String url) {
		if (StringUtils.isEmpty(url)) {
			return null;
		}
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
