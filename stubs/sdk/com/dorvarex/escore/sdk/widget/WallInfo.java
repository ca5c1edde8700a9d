/* Stand-in for the dorvarex wall SDK's WallInfo: one app of the recommend wall. The parcelled
 * fields are written in the order WallInfoCreator reads them. */
package com.dorvarex.escore.sdk.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvarex.escore.sdk.download.DownloadInfo;

public final class WallInfo implements Parcelable {
	public static final Parcelable.Creator CREATOR = new WallInfoCreator();

	public int id;
	public int type;
	public int status;
	public String title;
	public String packageName;
	public String iconUrl;
	public String description;
	public int versionCode;
	public int fileSize;
	public WallDetail detail;
	public DownloadInfo downloadInfo;
	public int points;
	public String versionName;
	public int category;
	public int downloadCount;
	public String downloadUrl;
	public int rating;
	public int progress;
	public int position;
	public String summary;
	/** 0 not downloaded, 1 downloading, 2 downloaded, 3 installed. */
	public int state;

	// Read by the wall list only; not parcelled.
	public String name;
	public String label;
	/** 0 downloads the app, any other value opens downloadUrl as a web page. */
	public int linkType;
	public WallDetail app;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(id);
		parcel.writeInt(type);
		parcel.writeInt(status);
		parcel.writeString(title);
		parcel.writeString(packageName);
		parcel.writeString(iconUrl);
		parcel.writeString(description);
		parcel.writeInt(versionCode);
		parcel.writeInt(fileSize);
		parcel.writeSerializable(detail);
		parcel.writeSerializable(downloadInfo);
		parcel.writeInt(points);
		parcel.writeString(versionName);
		parcel.writeInt(category);
		parcel.writeInt(downloadCount);
		parcel.writeString(downloadUrl);
		parcel.writeInt(rating);
		parcel.writeInt(progress);
		parcel.writeInt(position);
		parcel.writeString(summary);
		parcel.writeInt(state);
	}
}
