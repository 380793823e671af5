/*
 * Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (ShareSDK's one-key share UI), which is not
 * served here. show(Context) hands the title and text (which carries the link) to Android's own
 * ACTION_SEND chooser; what that chooser cannot take (icon, image, extra links, SSO) is not kept.
 * Only what this app calls is here.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String notificationTitle;
	private String title;
	private String text;
	private String url;
	private String site;

	public void disableSSOWhenAuthorize() {
	}

	/**
	 * The icon is ignored in this stub; the title only names the chooser in show, and no
	 * notification is posted.
	 */
	public void setNotification(int icon, String title) {
		notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
	}

	/** 交给系统分享界面：标题作主题，分享文本（含链接）作正文 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text != null ? text : title + "  " + url);
		Intent chooser = Intent.createChooser(send, notificationTitle != null ? notificationTitle : site);
		if (!(context instanceof Activity)) {
			// 调用方可能传入 Application
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
