/*
 * Stand-in for com.umeng.update.UmengUpdateAgent (Umeng auto-update SDK), which is not served here.
 * It does nothing: no update is ever looked for or offered. Only what this app calls is here.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setDefault() {
		// 不检查更新：此处没有友盟更新服务
	}

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
		// 不检查更新：此处没有友盟更新服务
	}

	public static void update(Context context) {
		// 不检查更新：此处没有友盟更新服务
	}
}
