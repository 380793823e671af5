/*
 * Returns the text after a URL's last slash, or the whole string when there is none.
 */
package com.torvevo.pandanews.util;

public class CommonUtil {
	public static String getFileNameFromUrl(String url){
		return url.substring(url.lastIndexOf("/") + 1);
	}
}
