/*
 * One selectable place, passed between screens as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order: title, address, chosen flag as a
 * byte, latitude, longitude, city code. Otherwise later fields are read from the wrong bytes.
 */
package com.teldaren.hbbuser.weixinaddressdemo;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

/**
 * 选位置列表里的一个地点；从搜索页以 Parcelable 带回。
 */
public class SearchAddressInfo implements Parcelable {

	public String title;
	public String addressName;//详细地址
	public boolean isChoose;
	public LatLonPoint latLonPoint;
	public String citycode;

	public SearchAddressInfo(String title, String addressName, boolean isChoose, LatLonPoint latLonPoint, String citycode) {
		this.title = title;
		this.addressName = addressName;
		this.isChoose = isChoose;
		this.latLonPoint = latLonPoint;
		this.citycode = citycode;
	}

	protected SearchAddressInfo(Parcel in) {
		title = in.readString();
		addressName = in.readString();
		// The flag travels as a byte, 1 for true and 0 for false.
		isChoose = in.readByte() != 0;
		// 经纬度按两个 double 写入（先纬度后经度）
		double latitude = in.readDouble();
		double longitude = in.readDouble();
		latLonPoint = new LatLonPoint(latitude, longitude);
		citycode = in.readString();
	}

	public static final Creator<SearchAddressInfo> CREATOR = new Creator<SearchAddressInfo>() {
		@Override
		public SearchAddressInfo createFromParcel(Parcel in) {
			return new SearchAddressInfo(in);
		}

		@Override
		public SearchAddressInfo[] newArray(int size) {
			return new SearchAddressInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(addressName);
		dest.writeByte((byte) (isChoose ? 1 : 0));
		// latLonPoint is read without a null check, so every parcelled place needs coordinates.
		// Only these two doubles survive, and the receiver rebuilds a new LatLonPoint from them.
		dest.writeDouble(latLonPoint.getLatitude());
		dest.writeDouble(latLonPoint.getLongitude());
		dest.writeString(citycode);
	}
}
