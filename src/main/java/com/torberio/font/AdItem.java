/*
 * Holds the display data for one advertised app: text fields, image and link URLs, two bitmaps and
 * two integer counters. Code in this package fills it through the protected setters and reads it
 * through a mix of public and protected getters; the class is final, so no subclass can reach
 * them. Every String field starts as "" and every Bitmap starts as null, so a getter returns empty
 * text or null until its setter runs. No setter checks or copies its argument, so a null or a
 * shared array passed in is stored as given.
 */
package com.torberio.font;

import android.graphics.Bitmap;

/**
 * Ad 数据模型
 */
public final class AdItem {

	private String title = "";
	private String description = "";
	private String tag = "";
	private int kind = 0;
	private String imageUrl = "";
	private String linkUrl = "";
	private String targetUrl = "";
	private String extra = "";
	/**
	 * Starts as null, unlike the String fields, which start as empty text.
	 */
	private String[] urls = null;

	private String packageName = "";
	private String actionUrl = "";
	/**
	 * Stays null until setThumbnail runs, so callers of getThumbnail must allow for null.
	 */
	private Bitmap thumbnail = null;
	
	private String label = "";
	private String iconUrl = "";
	private String previewUrl = "";
	private String appName = "";
	private String category = "";
	private String note = "";
	private String remark = "";
	private String memo = "";
	private String sourceName = "";
	private String previewText = "";
	/**
	 * count and position both start at 0 and change only through their setters.
	 */
	private int count = 0;
	private int position = 0;
	/**
	 * Stays null until setPreviewImage runs, and getPreviewImage returns it as stored.
	 */
	private Bitmap previewImage = null;
	private String summary = "";
	/** Size in MB, as the offers list gives it. */
	private String size = "";

	public Bitmap getThumbnail() {
		return this.thumbnail;
	}

	protected void setKind(int ad) {
		this.kind = ad;
	}

	protected void setThumbnail(Bitmap bitmap) {
		this.thumbnail = bitmap;
	}

	protected void setTitle(String title) {
		this.title = title;
	}

	protected void setUrls(String[] urls) {
		this.urls = urls;
	}

	public String getTitle() {
		return this.title;
	}

	protected void setCount(int count) {
		this.count = count;
	}

	protected void setPreviewImage(Bitmap previewImage) {
		this.previewImage = previewImage;
	}

	protected void setIconUrl(String iconurl) {
		this.iconUrl = iconurl;
	}

	protected String getIconUrl() {
		return iconUrl;
	}
	
	protected void setPosition(int pos) {
		this.position = pos;
	}
	
	protected void setTag(String tag) {
		this.tag = tag;
	}

	protected String getPreviewUrl() {
		return previewUrl;
	}

	protected void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public String getAppName() {
		return appName;
	}

	protected void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	protected void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	protected String getCategory() {
		return category;
	}

	protected void setCategory(String category) {
		this.category = category;
	}
	

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	protected String getLabel() {
		return label;
	}

	protected void setSummary(String summary) {
		this.summary = summary;
	}
	
	protected int getCount() {
		return count;
	}

	protected void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	protected String getPreviewText() {
		return previewText;
	}

	public Bitmap getPreviewImage() {
		return previewImage;
	}

	protected String getSummary() {
		return summary;
	}

	protected void setPreviewText(String previewText) {
		this.previewText = previewText;
	}

	protected void setLabel(String label) {
		this.label = label;
	}

	protected void setDescription(String description) {
		this.description = description;
	}

	protected void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	protected void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	protected void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	
	protected void setExtra(String extra) {
		this.extra = extra;
	}
	
	protected void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}
	
	protected int getPosition() {
		return position;
	}

	public String getSize() {
		return size;
	}

	protected void setSize(String size) {
		this.size = size;
	}

	/**
	 * Returns linkUrl, the value given to setLinkUrl, and not targetUrl or actionUrl.
	 */
	public String getUrl() {
		return linkUrl;
	}
}
