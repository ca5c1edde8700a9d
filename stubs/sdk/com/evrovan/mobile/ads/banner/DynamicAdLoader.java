/* Stand-in for the evrovan ad SDK's DynamicAdLoader: the device facts sent with each banner request. */
package com.evrovan.mobile.ads.banner;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import com.evrovan.mobile.util.FileUtils;
import com.evrovan.mobile.util.ParamAbbreviations;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the phone information (short keys of ParamAbbreviations) and the paths of the ad package.
 * Without init only the system facts are known and both paths are empty.
 */
public final class DynamicAdLoader {
	private static DynamicAdLoader instance = null;
	private static final Map phoneInformation = new HashMap();
	/** The downloadable ad package; nothing fetches it here, so it does not exist. */
	public static String apkPath = "";
	public static String appDirPath = "";

	static {
		put("OS", "android " + Build.VERSION.RELEASE);
		put("SDK", String.valueOf(Build.VERSION.SDK_INT));
	}

	private DynamicAdLoader() {
	}

	public static synchronized DynamicAdLoader getInstance() {
		if (instance == null) {
			instance = new DynamicAdLoader();
		}
		return instance;
	}

	/** Adds the developer's id and key and the app's facts. */
	public void init(Activity activity, String developerId, String secretKey) {
		put("developerId", developerId);
		put("secretKey", secretKey);
		put("packageName", activity.getPackageName());
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		put("width", String.valueOf(dm.widthPixels));
		put("hight", String.valueOf(dm.heightPixels));
		put("density", String.valueOf(dm.density));
		appDirPath = FileUtils.getDataDirectory(activity);
		apkPath = appDirPath + "adsdk.apk";
	}

	public static Map getPhoneInformation() {
		return phoneInformation;
	}

	private static void put(String name, String value) {
		phoneInformation.put(ParamAbbreviations.getAbbreviations().get(name), value);
	}
}
