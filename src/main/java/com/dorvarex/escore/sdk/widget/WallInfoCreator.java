/*
 * Rebuilds a WallInfo from a Parcel by reading ints, strings and two Serializable objects in one
 * fixed order. Parcel values carry no field names, so this order must match the order in which the
 * fields were written, value for value. Adding, removing or reordering a field on the writing side
 * without the same change here shifts every later read.
 */
package com.dorvarex.escore.sdk.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvarex.escore.sdk.download.DownloadInfo;

final class WallInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        WallInfo saveInfo = new WallInfo();
        saveInfo.id = parcel.readInt();
        saveInfo.type = parcel.readInt();
        saveInfo.status = parcel.readInt();
        saveInfo.title = parcel.readString();
        saveInfo.packageName = parcel.readString();
        saveInfo.iconUrl = parcel.readString();
        saveInfo.description = parcel.readString();
        saveInfo.versionCode = parcel.readInt();
        saveInfo.fileSize = parcel.readInt();
        // readSerializable returns null when null was written, and the cast passes null through,
        // so detail and downloadInfo may be null.
        saveInfo.detail = (WallDetail) parcel.readSerializable();
        saveInfo.downloadInfo = (DownloadInfo) parcel.readSerializable();
        saveInfo.points = parcel.readInt();
        saveInfo.versionName = parcel.readString();
        saveInfo.category = parcel.readInt();
        saveInfo.downloadCount = parcel.readInt();
        saveInfo.downloadUrl = parcel.readString();
        saveInfo.rating = parcel.readInt();
        saveInfo.progress = parcel.readInt();
        saveInfo.position = parcel.readInt();
        saveInfo.summary = parcel.readString();
        saveInfo.state = parcel.readInt();
        return saveInfo;
    }

    @Override
    public final Object[] newArray(int size) {
        // The array is typed as WallInfo[] so that callers expecting WallInfo elements can cast it
        // back without an exception.
        return new WallInfo[size];
    }
}
