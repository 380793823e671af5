/*
 * Names the kinds of network connection: Wi-Fi, mobile or none.
 */
package com.torvevo.pandanews.util;

public enum NetworkType {
	WIFI, MOBILE, NONE;
}
