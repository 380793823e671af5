/*
 * Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK), which is not served here.
 * It does nothing: no usage statistics are collected or sent. Only what this app calls is here.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
		// 不统计：此处没有友盟统计服务
	}

	public static void onPause(Context context) {
		// 不统计：此处没有友盟统计服务
	}
}
