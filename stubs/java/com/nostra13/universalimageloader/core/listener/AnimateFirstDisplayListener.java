/*
 * Stand-in for AnimateFirstDisplayListener, a class from Universal Image Loader's sample app (not
 * part of the UIL jar), placed in the package this app imports it from. A real listener: the first
 * time each URI is displayed, its ImageView fades in over 500 ms; later displays of that URI show
 * at once. The displayed URIs are shared by all instances, as callers create one per display.
 */
package com.nostra13.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/** 已淡入显示过的图片地址，所有实例共用 */
	private static final Set<String> SHOWN = ConcurrentHashMap.newKeySet();

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null && view != null && SHOWN.add(imageUri)) {
			FadeInBitmapDisplayer.animate(view, 500);
		}
	}
}
