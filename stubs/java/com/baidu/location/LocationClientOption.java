/*
 * Stand-in for com.baidu.location.LocationClientOption (Baidu location SDK), which is not served
 * here. The two settings LocationClient (the device stand-in) honours. Only what this app uses is here.
 */
package com.baidu.location;

public class LocationClientOption {

	int scanSpan;
	boolean isNeedAddress;

	/** 定位间隔（毫秒）；小于 1000 时只定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** 是否需要地址 */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
