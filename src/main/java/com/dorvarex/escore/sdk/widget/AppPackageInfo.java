/*
 * Mutable holder for one app's package name, display name, version name and version code, with a
 * toString that prints all four fields.
 */
package com.dorvarex.escore.sdk.widget;

public final class AppPackageInfo {
	public String packageName;
	public String appName;
	public String appVersionName;
	public int appVersionCode;

	@Override
	public final String toString() {
		return "AppPackageInfo [packageName=" + this.packageName + ", appName="
				+ this.appName + ", appVersionName=" + this.appVersionName
				+ ", appVersionCode=" + this.appVersionCode + "]";
	}
}
