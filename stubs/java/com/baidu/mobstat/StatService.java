/*
 * Stand-in for com.baidu.mobstat.StatService (Baidu mobile statistics SDK), which is not served
 * here. It does nothing: no usage statistics are collected or sent. Only what this app calls is here.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	/**
	 * The flag is ignored in this stub, while Baidu's SDK turns on its debug logging when it gets
	 * true.
	 */
	public static void setDebugOn(boolean debugOn) {
		// 不统计：此处没有百度统计服务
	}

	public static void onResume(Context context) {
		// 不统计：此处没有百度统计服务
	}

	public static void onPause(Context context) {
		// 不统计：此处没有百度统计服务
	}
}
