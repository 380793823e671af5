/*
 * Opens a named SharedPreferences file private to the app once in the constructor and reads int
 * values from it, falling back to a given default.
 */
package com.torvevo.pandanews.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名称打开一个应用私有的 SharedPreferences 文件并读取其中的值
 */
public class SharedPreferencesHelper {
	private SharedPreferences sp;

	public SharedPreferencesHelper(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** 取整数值，没有时返回 defValue */
	public int getIntValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}
}
