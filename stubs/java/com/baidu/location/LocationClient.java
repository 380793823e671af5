/*
 * Stand-in for com.baidu.location.LocationClient (Baidu location SDK), which is not served here.
 * A device stand-in: it reports a fixed test location, read at each fix from the system property
 * "pandanews.location" ("latitude,longitude[,address]", default a Chengdu address), to its
 * listeners on the main thread; once after start() or requestLocation(), then every scanSpan ms
 * while started (scanSpan >= 1000). Only what this app uses is here.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	public static final String LOCATION_PROPERTY = "pandanews.location";
	public static final String DEFAULT_LOCATION = "30.657420,104.065840,四川省成都市青羊区人民南路一段天府广场";

	private final Handler handler;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation fix = readFix();
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(fix);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	/** 立即再定位一次；未启动时返回 1，和百度 SDK 一样 */
	public int requestLocation() {
		// This stub returns only 0 or 1, while the Baidu SDK also returns 2 when no listener is
		// registered and 6 when requests come less than 1000 ms apart.
		if (!started) {
			return 1;
		}
		handler.removeCallbacks(report);
		handler.post(report);
		return 0;
	}

	private BDLocation readFix() {
		String setting = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION);
		String[] parts = setting.split(",", 3);
		if (parts.length < 2) {
			throw new IllegalArgumentException(LOCATION_PROPERTY + " must be \"latitude,longitude[,address]\": " + setting);
		}
		BDLocation fix = new BDLocation();
		fix.setLatitude(Double.parseDouble(parts[0].trim()));
		fix.setLongitude(Double.parseDouble(parts[1].trim()));
		if (option.isNeedAddress && parts.length == 3 && parts[2].trim().length() > 0) {
			fix.setAddrStr(parts[2].trim());
		}
		return fix;
	}
}
