/*
 * Carries one picture name or relative server path across an Intent as a Parcelable. writeToParcel
 * writes the single string, and the Parcel constructor reads it back in the same order.
 */
package com.teldaren.hbbuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一张图片：文件名或服务器上的相对路径，随 Intent 传给图库。
 */
public class MomentPicture implements Parcelable {

    private String picture;

    /**
     * The only constructor reads from a Parcel, and its reads must mirror the writes in
     * writeToParcel one for one.
     */
    protected MomentPicture(Parcel in) {
        picture = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name when rebuilding the object, so
     * renaming or removing it breaks reading a picture back from an Intent.
     */
    public static final Creator<MomentPicture> CREATOR = new Creator<MomentPicture>() {
        @Override
        public MomentPicture createFromParcel(Parcel in) {
            return new MomentPicture(in);
        }

        @Override
        public MomentPicture[] newArray(int size) {
            return new MomentPicture[size];
        }
    };

    public String getPicture() {
        return picture;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picture);
    }
}
