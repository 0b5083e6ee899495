/*
 * Stand-in for com.baidu.location.BDLocation of the Baidu location SDK (not served by any
 * registry): a location fix with the getters the project calls. Built by the LocationClient
 * stand-in from its setting.
 */
package com.baidu.location;

public class BDLocation {

	private final int mLocType;
	private final double mLatitude;
	private final double mLongitude;
	private final String mCity;
	private final String mDistrict;
	private final String mStreet;
	private final String mStreetNumber;
	private final String mAddrStr;

	BDLocation(int locType, double latitude, double longitude, String city, String district,
			String street, String streetNumber, String addrStr) {
		mLocType = locType;
		mLatitude = latitude;
		mLongitude = longitude;
		mCity = city;
		mDistrict = district;
		mStreet = street;
		mStreetNumber = streetNumber;
		mAddrStr = addrStr;
	}

	/** 161 network fix, 62 no fix. */
	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public String getStreet() {
		return mStreet;
	}

	public String getStreetNumber() {
		return mStreetNumber;
	}

	public String getAddrStr() {
		return mAddrStr;
	}
}
