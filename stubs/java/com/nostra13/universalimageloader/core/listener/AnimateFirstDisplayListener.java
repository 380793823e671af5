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

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null && view != null && !displayedImages.contains(imageUri)) {
			FadeInBitmapDisplayer.animate(view, 500);
			displayedImages.add(imageUri);
		}
	}
}
