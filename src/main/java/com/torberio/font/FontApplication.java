/*
 * Keeps process-wide state in one Application object reachable through getInstance: device-type
 * flags read from Build properties, the root-check result, font, ad, plugin and banner lists, and
 * the download manager. onCreate sets the static instance, so getInstance returns null until the
 * platform has created the application. readDeviceInfo only ever turns flags on, and checkRoot
 * reads those flags before deciding whether to spawn su. The download manager and its
 * DownloadTaskService can arrive in either order; downloadStarted and downloadRequested make sure
 * the thread pool size is pushed to the service at most once.
 */
package com.torberio.font;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.cylavik.client.tools.download.DownloadManager;
import com.cylavik.client.tools.download.DownloadTaskService;
import com.torberio.font.install.StreamGobbler;
import com.torberio.font.model.FontInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FontApplication extends Application {

	public static boolean debugMode = false;
	public static int selectedIndex = -1;
	public static int previewPaused = 0;
	public static int previewFontId = -1;

	private static FontApplication instance;
	private DownloadManager downloadManager;
	private DownloadTaskService downloadService;
	/**
	 * Set by the first call to getDownloadManager or resetDownloadManager; later calls to either
	 * skip their setup, so whichever runs first fixes the pool size.
	 */
	private boolean downloadStarted;
	/**
	 * True once the pool size has been pushed to downloadService; this stops setDownloadService
	 * from pushing it a second time.
	 */
	private boolean downloadRequested;
	/**
	 * Worker count given to the service: 5 by default, lowered to 3 only when resetDownloadManager
	 * is the first of the two getters called.
	 */
	private int maxConcurrent = 5;


	/**
	 * Compares only the language code, so any Chinese locale such as zh-CN or zh-TW gives true;
	 * the country part is never read.
	 */
	public static boolean isChineseLocale() {
		String localeString = Locale.getDefault().getLanguage();
		return localeString.equals("zh") || localeString.equals("tw");
	}

	public static FontApplication getInstance(){
		return instance;
	}


	/**
	 * Each flag below is only ever set to true here, never cleared, so calling this again
	 * (checkRoot does) keeps earlier results.
	 */
	public final void readDeviceInfo() {
		String display = Build.DISPLAY;
		String brand = Build.BRAND;

		String deviceInfo = "Product: " + Build.PRODUCT;
		deviceInfo += ", CPU_ABI: " + Build.CPU_ABI;
		deviceInfo += ", TAGS: " + Build.TAGS;
		deviceInfo += ", VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE;
		deviceInfo += ", MODEL: " + Build.MODEL;
		deviceInfo += ", SDK: " + Build.VERSION.SDK;
		deviceInfo += ", VERSION.RELEASE: " + Build.VERSION.RELEASE;
		deviceInfo += ", DEVICE: " + Build.DEVICE;
		deviceInfo += ", DISPLAY: " + Build.DISPLAY;
		deviceInfo += ", BRAND: " + Build.BRAND;
		deviceInfo += ", BOARD: " + Build.BOARD;
		deviceInfo += ", FINGERPRINT: " + Build.FINGERPRINT;
		deviceInfo += ", ID: " + Build.ID;
		deviceInfo += ", MANUFACTURER: " + Build.MANUFACTURER;
		deviceInfo += ", USER: " + Build.USER;
		String device = Build.DEVICE;

		if(android.os.Build.MODEL.startsWith("Lenovo")){
			isLenovo = true;
		}


		if ("Meizu".equals(brand)) {
			isMeizu = true;
		}

		String manufacturer = Build.MANUFACTURER;
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		String model = android.os.Build.MODEL;//手机型号
		// The manufacturer match is case-sensitive on lower-case text and also needs SDK 9 or
		// later; a model whose lower-cased name contains either excluded word keeps the flag off,
		// while a null model passes.
		if(manufacturer!=null && manufacturer.trim().contains("samsung") && sdkVersion>=9 && (model==null || !model.trim().toLowerCase().contains("google") && !model.trim().toLowerCase().contains("nexus"))){
			isSamsung = true;
		}
		// API 14 is the first level this flag accepts; for example, SDK_INT 13 leaves it false.
		if(sdkVersion>=14){
			isIcsOrLater = true;
		}
		if (display != null && display.toLowerCase().contains("miui")) {
			isMiui = true;
		}
		// Brand is matched exactly and case-sensitively; the first two model patterns set one
		// flag, and the third pattern sets the other flag instead.
		if(brand.equals("Xiaomi") && model.trim().contains("MI 2")){
			isXiaomi = true;
		}
		if(brand.equals("Xiaomi") && model.trim().contains("1S")){
			isXiaomi = true;
		}
		if(brand.equals("Xiaomi") && model.trim().contains("MI-")){
			isMiui = true;
		}
	}


	/**
	 * Returns true at once when any of three device flags or an earlier successful check is set,
	 * without running su. Otherwise it runs su, sends exit, and treats exit status 0 as root; any
	 * exception returns false and leaves rooted unchanged.
	 */
	public final boolean checkRoot() {

		readDeviceInfo();

		// 三星、MIUI、小米或已root时直接跳过root检测
		if(isSamsung ||  isMiui || isXiaomi || rooted) {
			return true;
		}

		DataOutputStream os = null;
		Process process = null;

		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			String command = "exit\n" ;
			os.writeBytes(command);
			os.flush();

			// 通过Gobbler读取错误输出和标准输出
			StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), "Error");
			StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(), "Output");

			// Both streams are drained on their own threads before waitFor, so the child cannot
			// stall on a full pipe buffer.
			errorGobbler.start();
			outputGobbler.start();

			int suProcessRetval = process.waitFor();
			if (0 == suProcessRetval) {
				rooted = true;
				return true;
			} else {
				rooted = false;
				return false;
			}

		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.init(getApplicationContext());
		downloadManager = new DownloadManager(this);
		// Published after the download manager exists, so code reaching the singleton through
		// getInstance finds a manager.
		instance = this;
		readDeviceInfo();
	}

	/**
	 * On the first call, if the service is already bound, the default pool size is pushed now; if
	 * not, setDownloadService pushes it later.
	 */
	public final DownloadManager getDownloadManager(){
		if(!this.downloadStarted){
			this.downloadStarted = true;
			if(this.downloadService!=null){
				this.downloadService.setThreadPoolSize(this.maxConcurrent);
				this.downloadRequested = true;
			}
		}
		return downloadManager;
	}
	/**
	 * Only changes the limit when nothing has started downloads yet; once getDownloadManager has
	 * run, this just returns the manager with the pool size unchanged.
	 */
	public final DownloadManager resetDownloadManager(){
		if(!this.downloadStarted){
			this.downloadStarted = true;
			this.maxConcurrent = 3;
			downloadManager.setMaxConcurrent(this.maxConcurrent);
			if(this.downloadService!=null){
				this.downloadService.setThreadPoolSize(this.maxConcurrent);
				this.downloadRequested = true;
			}
		}
		return downloadManager;
	}
	
	public final void setDownloadService(DownloadTaskService service){
		this.downloadService = service;
		// Covers a start that happened before the service existed. For example, getDownloadManager
		// ran with no service, leaving started true and requested false, so pool size 5 is applied
		// now.
		if(this.downloadStarted && !this.downloadRequested){
			this.downloadService.setThreadPoolSize(maxConcurrent);
			this.downloadRequested = true;
		}
		this.downloadManager.setService(service);
	}

	Bitmap previewBitmap;

	/**
	 * Writes the bitmap as PNG at quality 100 to a fixed file in the external storage root,
	 * replacing any earlier one. If the file can't be opened nothing is written, but the bitmap is
	 * still kept in previewBitmap; a null bitmap changes nothing.
	 */
	public final void saveBitmap(final Bitmap bitmap){
		if(bitmap!=null){
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory()+"/myfont_temp.png"));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if(fos!=null){
				bitmap.compress(CompressFormat.PNG, 100, fos);
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			this.previewBitmap = bitmap;
		}
	}

	public final boolean isSamsung() {
		return isSamsung;
	}

	public final boolean isXiaomi() {
		return isXiaomi;
	}

	public final boolean isIcsOrLater() {
		return isIcsOrLater;
	}

	List banners = new ArrayList();

	public final void setBanners(List banners){
		this.banners = banners;
	}

	public final List getBanners(){
		return this.banners;
	}

	public final boolean isLenovo() {
		return isLenovo;
	}

	private boolean isSamsung;
	private boolean isXiaomi;
	private boolean isMeizu;
	private boolean isMiui;
	private boolean isLenovo;
	private boolean isIcsOrLater;
	List searchResults = new ArrayList();
	/** New fonts that UpdateNoticeReceiver announces on "com.update.info". */
	List<FontInfo> newFonts = new ArrayList<FontInfo>();
	private boolean ready;
	/**
	 * pending and secondaryLoaded are one-way latches: markPending and markSecondaryLoaded set
	 * them, and nothing here clears them.
	 */
	private boolean pending;
	private boolean secondaryLoaded;
	/**
	 * Written only by checkRoot's su run; checkRoot's early return reads it, so one success skips
	 * later su runs.
	 */
	private boolean rooted;
	private List fontPool = null;

	public final synchronized void setFontPool(List fontPool) {
		this.fontPool = fontPool;
	}

	public final List getFontPool() {
		return fontPool;
	}

	private List systemFonts = null;
	private List userFonts = null;
	private boolean fontsLoaded = false;


	public final boolean isFontsLoaded() {
		return fontsLoaded;
	}

	public final void setFontsLoaded(boolean fontsLoaded) {
		this.fontsLoaded = fontsLoaded;
	}

	public final List getSystemFonts() {
		return systemFonts;
	}

	public final List getUserFonts() {
		return userFonts;
	}

	public final void setSystemFonts(List fonts) {
		this.systemFonts = fonts;
	}

	public final void setUserFonts(List fonts) {
		this.userFonts = fonts;
	}

	private List localAds = new ArrayList();
	private List supportSoftware = new ArrayList();
	private List plugins = new ArrayList();

	public final void setLocalAds(List ads){
		this.localAds = ads;
	}

	public final void setSupportSoftware(List software){
		this.supportSoftware = software;
	}

	public final void setPlugins(List plugins){
		this.plugins = plugins;
	}

	public final void setRestricted(boolean restricted){
		this.restricted = restricted;
	}

	public final boolean isRestricted() {
		return restricted;
	}

	public final boolean isReady() {
		return ready;
	}

	public final void setExtraFlag(boolean flag) {
		this.extraFlag = flag;
	}

	/** True when the last download check's count-based result (the flag above) was false. */
	public static boolean isDownloadLimited() {
		return !instance.extraFlag;
	}

	public final List getSupportSoftware(){
		return this.supportSoftware;
	}

	public final List getPlugins(){
		return this.plugins;
	}

	public final List getLocalAds(){
		return this.localAds;
	}

	public final boolean isPending() {
		return pending;
	}

	public final void markPending() {
		this.pending = true;
	}

	public final boolean isSecondaryLoaded() {
		return secondaryLoaded;
	}

	public final void markSecondaryLoaded() {
		this.secondaryLoaded = true;
	}

	public final boolean isRooted() {
		return rooted;
	}

	public final boolean isMiui() {
		return isMiui;
	}


	/**
	 * Tri-state cache where null means not yet resolved.
	 */
	private Boolean isGoogleMarket = null;
	private boolean restricted;
	private boolean extraFlag;

	/**
	 * Read once from the UMENG_CHANNEL manifest meta-data and cached, so a later locale change is
	 * not reflected. If the lookup throws, nothing is cached, false is returned and the next call
	 * tries again.
	 */
	public final boolean isGoogleMarket(){
		if(this.isGoogleMarket == null){
			try {
				ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
				Bundle meta = info.metaData;
				String channel = meta.getString("UMENG_CHANNEL");
				if("google market".equals(channel)){
					// 中文环境下不视为Google市场版本
					if(isChineseLocale()){
						this.isGoogleMarket = false;
					}else{
						this.isGoogleMarket = true;
					}
				}else{
					this.isGoogleMarket = false;
				}
			} catch (Exception e) {
			}
		}
		// Boolean.TRUE.equals maps the unresolved null to false.
		return Boolean.TRUE.equals(this.isGoogleMarket);
	}

	private Map downloadMap = new HashMap();

	public final Map getDownloadMap(){
		return this.downloadMap;
	}
	/**
	 * Returned as the live map, so callers add and read entries directly.
	 */
	private Map fontIndex = new HashMap();
	public final Map getFontIndex(){
		return fontIndex;
	}
	private List history = new ArrayList();
}
