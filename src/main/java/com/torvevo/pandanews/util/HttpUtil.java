/*
 * Opens a stream to a URL through HttpUtils.openGet and turns every failure into null, so callers
 * need only one check.
 */
package com.torvevo.pandanews.util;

import android.util.Log;

import java.io.InputStream;

/**
 * 取网络资源（如图片）的输入流
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";

	/**
	 * 打开 url 的输入流，调用方读完后负责关闭。地址为空、网络错误或响应码不是 200 时返回 null。
	 */
	public static InputStream getStream(String url) {
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		try {
			// The connection is not disconnected here; closing the returned stream is left to the
			// caller.
			return HttpUtils.openGet(url).getInputStream();
		} catch (Exception e) {
			Log.w(TAG, "getStream failed: " + url + " " + e);
		}
		return null;
	}
}
