/*
 * Stand-in for com.baidu.location.BDLocationListener (Baidu location SDK), which is not served
 * here. LocationClient (the device stand-in) calls it on the main thread. Only what this app
 * calls is here.
 */
package com.baidu.location;

public interface BDLocationListener {

	/** 定位结果 */
	void onReceiveLocation(BDLocation location);

	/** 周边兴趣点结果；此处的定位设备不提供兴趣点 */
	void onReceivePoi(BDLocation poiLocation);
}
