/* Stand-in for the offers SDK's manager (an app-download wall). Every request
 * goes to the offers server at the app's server setting (DeviceInfo). A click reports the offer
 * (PublisherReportTask) and downloads its package (OfferDownloader) or opens its page
 * (OffersWebView); the first install of a downloaded offer's package is reported
 * (InstallReceiverTask), and an accepted install is counted in the store and passed to the
 * listener. Installs that could not be reported are sent again (SaveRecordTask) when the manager
 * is created. */
package com.torberio.font;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AdManager2 {
	/** Relative to DeviceInfo.getServerUrl(); the query follows. */
	static String installPath = "offers/receiver/install?";
	/** app_id, udid (userId) and channel, as a query. */
	static String commonParams = "";
	static String installKeyName = "install_id";
	/** A random id made once per device. */
	static String userId = "";
	/** The stored installs not yet accepted, joined by "|". */
	static String recordIds = "";
	static final Requester requester = new Requester();
	/** The offers AdsLoaderTask showed last. */
	static List offers;

	private static AdManager2 instance;
	private static ResultCallback listener;
	/** The application the install receiver is registered with, once. */
	private static Context receiverContext;

	final Context context;
	final String appId;
	/** "true" or "false" as the server answered the last install, "" before. */
	String installResult = "";
	String toastMessage = "";
	boolean toastShown = false;
	/** The package of the last install seen. */
	private String recordId = "";

	private AdManager2(Context context) {
		this.context = context;
		this.appId = SdkConfig.appId;
		SharedPreferences prefs = context.getSharedPreferences("offers_sdk", Context.MODE_PRIVATE);
		userId = prefs.getString("udid", "");
		if (userId.length() == 0) {
			userId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("udid", userId).commit();
		}
		commonParams = "app_id=" + encode(appId) + "&udid=" + userId + "&channel=" + encode(SdkConfig.channel);
	}

	/** One manager per application, until released. */
	public static synchronized AdManager2 getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new AdManager2(appContext);
			if (receiverContext != appContext) {
				IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
				filter.addDataScheme("package");
				appContext.registerReceiver(new InstallReceiver(), filter);
				receiverContext = appContext;
			}
			new SaveRecordTask(instance, (byte) 0).execute();
		}
		return instance;
	}

	public static void init(Context context) {
		getInstance(context);
	}

	public static void setListener(ResultCallback callback) {
		listener = callback;
	}

	/** Reports the click on the offer whose target is url, then downloads or opens it. */
	public static void download(Context context, String url) {
		AdManager2 manager = getInstance(context);
		AdItem item = null;
		if (offers != null) {
			for (Object offer : offers) {
				if (url.equals(((AdItem) offer).getTargetUrl())) {
					item = (AdItem) offer;
				}
			}
		}
		if (item != null && !StringUtils.isEmpty(item.getUrl())) {
			new PublisherReportTask(manager, item).execute();
		}
		String title = item == null ? url : item.getTitle();
		if (url.endsWith(".apk")) {
			new OfferDownloader().download(context, null, url, item == null ? "" : item.getPackageName(),
					(int) OfferDownloader.getDownloadId(context, url), title);
		} else {
			Intent intent = new Intent(context, OffersWebView.class);
			intent.putExtra("URL", url);
			intent.putExtra("offers_webview_tag", "OffersWebView");
			intent.putExtra("URL_PARAMS", commonParams);
			intent.putExtra("USER_ID", userId);
			intent.putExtra("name", title);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	static AdStore getAdStore(Context context) {
		return new AdStore(context);
	}

	/** Lowercase hex MD5. */
	static String hashBytes(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads {"result","message","count"}. An accepted install is stored with its count and the
	 * count is passed to the listener on the UI thread.
	 */
	static boolean parseInstallResponse(AdManager2 owner, String response) {
		try {
			JSONObject json = new JSONObject(response);
			owner.installResult = json.optString("result");
			owner.toastMessage = json.optString("message");
			final int count = json.optInt("count");
			if (!"true".equals(owner.installResult)) {
				return false;
			}
			getAdStore(owner.context).record(owner.recordId, count);
			final ResultCallback callback = listener;
			if (callback != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(count);
					}
				});
			}
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/** Sets recordIds to the stored installs not yet accepted (count 0), other than owner's. */
	static void updateRecords(AdManager2 owner) {
		StringBuilder ids = new StringBuilder();
		for (Map.Entry entry : getAdStore(owner.context).prefs.getAll().entrySet()) {
			if (Integer.valueOf(0).equals(entry.getValue()) && !entry.getKey().equals(owner.recordId)) {
				if (ids.length() > 0) {
					ids.append('|');
				}
				ids.append(entry.getKey());
			}
		}
		recordIds = ids.toString();
	}

	String getRecordId() {
		return recordId;
	}

	public void release() {
		synchronized (AdManager2.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The installs the SDK has seen: package → accepted count (0 = not accepted yet). */
	static final class AdStore {
		final SharedPreferences prefs;

		AdStore(Context context) {
			prefs = context.getSharedPreferences("offers_store", Context.MODE_PRIVATE);
		}

		/** Calls back at once with the total accepted count. */
		void query(int count, ResultCallback callback) {
			int total = 0;
			for (Object value : prefs.getAll().values()) {
				total += ((Integer) value).intValue();
			}
			callback.onResult(total);
		}

		void record(String id, int count) {
			if (!StringUtils.isEmpty(id)) {
				prefs.edit().putInt(id, count).commit();
			}
		}
	}

	/** Plain HTTP to the offers server. */
	static final class Requester {
		/** GET url + params; null when the request fails. */
		String request(String url, String params) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url + params).openConnection();
				try {
					return read(connection);
				} finally {
					connection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		/** POSTs body as a form. */
		void send(String url, String body) throws IOException {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
				read(connection);
			} finally {
				connection.disconnect();
			}
		}

		private static String read(HttpURLConnection connection) throws IOException {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + connection.getURL());
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					data.write(buffer, 0, n);
				}
				return new String(data.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		}
	}

	/**
	 * Reports a first install (not a replacing one), while an offer install is pending, of a
	 * package that the offers screen downloaded, that the package manager shows installed and that
	 * has not been credited yet.
	 */
	static final class InstallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!Settings2.installPending || intent.getData() == null
					|| intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				return;
			}
			String pkg = intent.getData().getSchemeSpecificPart();
			try {
				context.getPackageManager().getPackageInfo(pkg, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return;
			}
			if (!Settings2.downloaded.contains(pkg) || getAdStore(context).prefs.getInt(pkg, 0) > 0) {
				return;
			}
			AdManager2 manager = getInstance(context);
			manager.recordId = pkg;
			new InstallReceiverTask(manager, manager.recordId).execute();
		}
	}
}
