/*
 * Stand-in for com.baidu.location.LocationClientOption of the Baidu location SDK (not served by
 * any registry): the options bean. The stand-in client always reports the fix from its setting,
 * in bd09ll with an address, one fix per request, so it reads none of these values.
 */
package com.baidu.location;

public class LocationClientOption {

	private boolean mOpenGps;
	private boolean mIsNeedAddress;
	private String mCoorType;
	private int mScanSpan;
	private int mTimeOut;

	public LocationClientOption() {
	}

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	/** Below 1000 ms the client locates once per start/requestLocation. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setTimeOut(int timeOut) {
		mTimeOut = timeOut;
	}
}
