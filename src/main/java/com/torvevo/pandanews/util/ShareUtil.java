/*
 * Opens the ShareSDK one-key share dialog for a title, an optional image URL and a link used as
 * title link, page and site URL.
 */
package com.torvevo.pandanews.util;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torvevo.pandanews.R;

public class ShareUtil {
	public static void showShare(Context context, String title,String imgUrl,String shareUrl){
		String url =  "";
		if(TextUtils.isEmpty(shareUrl)){
			//分享地址
			String[] temp = title.split("http");
			url = "http" + temp[1];
		}else{
			url = shareUrl;
		}
		
		String appName = context.getString(R.string.app_name);
		// The SDK is initialized before the share object is built.
		ShareSDK.initSDK(context);
		 OnekeyShare oks = new OnekeyShare();
		 //关闭sso授权
		 oks.disableSSOWhenAuthorize(); 
		 
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, appName);
		// 分享标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接，qq和qq空间等使用
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(title + "  " + url);
		// imageUrl是图片的网络路径
		if (imgUrl != null && !"".equals(imgUrl.trim())) {
			oks.setImageUrl(imgUrl);
		}
		oks.setUrl(url);
		oks.setSite(appName);
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(context);
		// Prints the share text, link and image URL to standard output.
		System.out.println(oks.getText() + ", " + url + ", " + imgUrl);
	}
}
