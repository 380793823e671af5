/*
 * Stand-in for cn.jpush.android.api.JPushInterface (JPush push SDK), which is not served here.
 * It does nothing: no push connection is made. Only what this app calls is here.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/**
	 * This body is empty, unlike JPush, whose onResume reports the page to its statistics.
	 */
	public static void onResume(Context context) {
		// 不推送：此处没有极光推送服务
	}

	public static void onPause(Context context) {
		// 不推送：此处没有极光推送服务
	}
}
