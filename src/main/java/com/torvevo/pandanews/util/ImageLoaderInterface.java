package com.torvevo.pandanews.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torvevo.pandanews.R;

/**
 * 实现本接口的类共用一个图片加载器和显示选项（ImageLoader 在 PandaNewsApplication 中初始化）。
 */
public interface ImageLoaderInterface {

	/** 图片加载器 */
	ImageLoader imageLoader = ImageLoader.getInstance();

	/** 网络图片：加载中、地址为空、失败时都显示默认图，内存和磁盘都缓存 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.common_list_item_default_img)
			.showImageForEmptyUri(R.drawable.common_list_item_default_img)
			.showImageOnFail(R.drawable.common_list_item_default_img)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/** 本地图片（file://）：只缓存在内存，按控件大小缩小解码，按 EXIF 方向旋转 */
	DisplayImageOptions localOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_picture)
			.showImageForEmptyUri(R.drawable.icon_picture)
			.showImageOnFail(R.drawable.icon_picture)
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
}
