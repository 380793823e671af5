/*
 * Decodes a local image file into a Bitmap, retrying with a doubled sample size each time decoding
 * runs out of memory, and returns null once the sample size passes MAX_SAMPLE_SIZE.
 */
package com.torvevo.pandanews.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;

/**
 * 本地图片解码
 */
public class ImageLoader {
	private static final String TAG = "util.ImageLoader";
	/** 内存不足时逐次加倍采样率，最多到这个值 */
	private static final int MAX_SAMPLE_SIZE = 64;

	/**
	 * 安全地解码图片文件：内存不足时把采样率加倍后重试。
	 * opts 为 null 时按原尺寸开始；文件不存在或不是图片时返回 null。
	 */
	public static Bitmap safeDecodeBimtapFile(File file, BitmapFactory.Options opts) {
		if (file == null || !file.exists() || !file.isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (opts != null) {
			options.inSampleSize = opts.inSampleSize;
			options.inPreferredConfig = opts.inPreferredConfig;
		}
		if (options.inSampleSize < 1) {
			options.inSampleSize = 1;
		}
		// Tries sample sizes 1, 2, 4 up to 64 at most; if 64 still fails the size becomes 128, the
		// loop ends and null is returned.
		while (options.inSampleSize <= MAX_SAMPLE_SIZE) {
			try {
				return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			} catch (OutOfMemoryError e) {
				Log.w(TAG, "decode " + file + " out of memory at inSampleSize " + options.inSampleSize);
				options.inSampleSize *= 2;
			}
		}
		return null;
	}
}
