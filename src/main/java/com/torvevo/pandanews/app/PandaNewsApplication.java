/*
 * Sets up the process-wide image loader once at startup and owns a single, lazily created location
 * client shared by all screens. onCreate stores the instance for getInstance, then configures
 * ImageLoader with a size-capped disk cache. requestLocation creates the client on first use,
 * swaps in the caller's listener and starts or re-triggers updates. stopLocationClient halts those
 * updates. getInstance returns null until onCreate has run.
 */
package com.torvevo.pandanews.app;

import android.app.Application;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;

/**
 * 应用程序：初始化图片加载器，并管理定位客户端
 *
 */
public class PandaNewsApplication extends Application {

	/** 图片磁盘缓存上限 50M */
	private static final long IMAGE_DISK_CACHE_SIZE = 50 * 1024 * 1024;
	/** 定位间隔（毫秒）：拿到带地址的定位结果之前持续定位 */
	private static final int LOCATION_SCAN_SPAN = 5000;

	private static PandaNewsApplication instance;

	private LocationClient mLocationClient;
	private BDLocationListener mLocationListener;

	public static PandaNewsApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initImageLoader();
	}

	/**
	 * 图片缓存在应用缓存目录的 images 下
	 */
	private void initImageLoader() {
		File cacheDir = new File(getCacheDir(), "images");
		Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
		DiskCache diskCache;
		try {
			// LruDiskCache drops the least recently used files once the folder exceeds
			// IMAGE_DISK_CACHE_SIZE; its constructor throws IOException when the cache folder
			// cannot be opened.
			diskCache = new LruDiskCache(cacheDir, fileNameGenerator, IMAGE_DISK_CACHE_SIZE);
		} catch (IOException e) {
			e.printStackTrace();
			// Fallback keeps images working with the same folder and file names, but with no size
			// limit; the null is the reserve directory argument.
			diskCache = new UnlimitedDiskCache(cacheDir, null, fileNameGenerator);
		}
		// Below-normal thread priority keeps decoding from competing with the UI thread, LIFO
		// serves the most recently requested image first, and only one decoded size per URI is
		// kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(diskCache)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 开始定位，结果在主线程交给 listener；只保留最近一次请求的 listener。
	 * 定位会一直进行，直到调用 stopLocationClient。
	 */
	public void requestLocation(BDLocationListener listener) {
		// Built once and reused; the options are applied only here, so a new LOCATION_SCAN_SPAN
		// takes effect only for a client created afresh.
		if (mLocationClient == null) {
			LocationClientOption option = new LocationClientOption();
			option.setIsNeedAddress(true);
			option.setScanSpan(LOCATION_SCAN_SPAN);
			mLocationClient = new LocationClient(this);
			mLocationClient.setLocOption(option);
		}
		// Unregistering the previous listener stops an earlier screen from receiving further
		// results.
		if (mLocationListener != null) {
			mLocationClient.unRegisterLocationListener(mLocationListener);
		}
		mLocationListener = listener;
		mLocationClient.registerLocationListener(listener);
		// A running client is only asked for a fresh fix instead of being started again.
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
	}

	/**
	 * 停止定位
	 */
	public void stopLocationClient() {
		// The listener stays registered; the next requestLocation replaces it.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}
}
