/*
 * Shows a short toast, doing nothing when the context is null.
 */
package com.torvevo.pandanews.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtil {

	/** 短时提示 */
	public static void showShortToast(Context context, String text) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
