/*
 * Reads image sizes and sets a View's height so that it keeps an image's width-to-height ratio at
 * the width the view has.
 */
package com.torvevo.pandanews.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

public class ImageUtils {

	/**
	 * Decodes bounds only, so no bitmap is allocated; the array needs two slots and is left
	 * untouched when resId is 0 or negative.
	 */
	public static void getImageWidthHeightFromRes(Context context,int resId,int[] withdAndHeight){
		if(resId > 0){
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(context.getResources(), resId, opts);
			withdAndHeight[0] = opts.outWidth;
			withdAndHeight[1] = opts.outHeight;
		}
	}
	/**
	 * 根据图片实际大小修改View的高度，待图片加载完毕
	 * 后调用
	 * @param view
	 * @param loadedImage
	 */
	public static void setImageViewRatio(Context context,View view,Bitmap loadedImage) {
		int imageWidth = loadedImage.getWidth();// 获得图片的实际高和宽
		int imageHeight = loadedImage.getHeight();
		setImageViewRatio(context, view, imageWidth, imageHeight);
	}
	
	/**
	 * 根据图片宽高比修改View的高度
	 * @param view
	 * @param imageWidth
	 * @param imageHeight
	 */
	public static void setImageViewRatio(Context context,View view,
			int imageWidth,int imageHeight) {
	
		// The width is taken from the measured width, then the visible rectangle's right edge,
		// then the screen width minus 50 pixels. Example: an 800 by 600 image gives ratio 1.333,
		// and a width of 1080 gives a height of 810. An imageHeight of 0 makes the ratio infinite
		// and the height 0.
		float ratio = 0f;// 初始化比率
		ratio = (float) imageWidth / (float) imageHeight;// 计算比率

		// 获取imageview想要显示的宽
		int width = view.getMeasuredWidth();
		if (width == 0) {
			Rect rect = new Rect();
			view.getLocalVisibleRect(rect);
			width = rect.right;
		}

		if (width == 0) {
			// 屏幕宽度减去边距
			DisplayMetrics dm = context.getResources()
					.getDisplayMetrics();
			width = dm.widthPixels - 50;
		}
		// 计算imageview想要显示的 高
		float height = (float) width / ratio;
		// 给布局参数重设高
		view.getLayoutParams().height = (int) height;
		view.requestLayout();
		view.invalidate();
	}
}
