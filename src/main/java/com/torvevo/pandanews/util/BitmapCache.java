/*
 * Keeps decoded bitmaps in memory, keyed by URL, for Volley's image loader, evicting the least
 * recently used entries once their byte total passes the limit set in the constructor.
 */
package com.torvevo.pandanews.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley ImageLoader 的内存图片缓存：按字节计数的 LRU，上限为最大可用内存的 1/8（最多 10MB）
 */
public class BitmapCache implements ImageCache {
	private static final int MAX_SIZE = 10 * 1024 * 1024;

	private LruCache<String, Bitmap> cache;

	public BitmapCache() {
		// Example: with a 64 MB heap, 64 / 8 = 8 MB is used; with 256 MB, the 32 MB result is
		// capped to 10 MB.
		int size = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, MAX_SIZE);
		cache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts bytes so that the entry sizes match the byte limit given to the
				// constructor.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
