/*
 * Stand-in for cn.sharesdk.framework.ShareSDK (ShareSDK social sharing SDK), which is not served
 * here. There are no platforms to set up: OnekeyShare hands the text to Android's own share
 * chooser. Only what this app calls is here.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
		// 无需初始化：分享交给系统的分享界面
	}
}
