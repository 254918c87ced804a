/*
 * Keeps one process-wide record of the latest device position. start() seeds it from each enabled
 * provider's last known fix, then registers this listener for updates on the main looper. Every
 * fix updates the coordinates at once and resolves the city name on a new thread. Callers poll the
 * getters, so the city can lag behind the coordinates until a lookup finishes.
 */
package com.quavonex.zadobo.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.List;
import java.util.Locale;

/**
 * 定位：全局单例，保存最近一次的位置。没有定位SDK，用系统 LocationManager：
 * start() 先取最后已知位置再监听更新，城市名由 Geocoder 得到（如"佛山市"，与 city.db 的 area_name 同写法）。
 * 没有权限或没有位置时经纬度为 0，城市为 ""（城市库按名字查询，不能传 null）。
 */
public class Location implements LocationListener {

	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static Location instance;

	private Context context;
	private LocationManager manager;
	private volatile double latitude;
	private volatile double longitude;
	/**
	 * Written by geocoder threads, hence volatile; it keeps the previous city if a lookup fails.
	 */
	private volatile String city = "";
	/**
	 * Time of the newest fix applied, so that older last-known fixes are skipped.
	 */
	private long fixTime;

	private Location(Context context) {
		// The application context is kept so the singleton does not hold on to an Activity.
		this.context = context.getApplicationContext();
		manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized Location getInstance(Context context) {
		if (instance == null) {
			instance = new Location(context);
		}
		return instance;
	}

	/**
	 * 开始定位（可重复调用，同一监听只登记一次）
	 */
	public void start() {
		// Without either location permission nothing is registered, and the values keep their
		// defaults.
		if (manager == null || !permitted()) {
			return;
		}
		for (String provider : manager.getProviders(true)) {
			try {
				android.location.Location last = manager.getLastKnownLocation(provider);
				// Older cached fixes are skipped; for example, a network fix older than an already
				// applied GPS fix.
				if (last != null && last.getTime() >= fixTime) {
					onLocationChanged(last);
				}
				// Updates come at most every 60 s and after moving 100 m. Registering the same
				// listener again replaces the earlier request for that provider instead of adding
				// one.
				manager.requestLocationUpdates(provider, 60 * 1000, 100, this, Looper.getMainLooper());
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		if (manager != null) {
			manager.removeUpdates(this);
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	private boolean permitted() {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onLocationChanged(android.location.Location location) {
		fixTime = location.getTime();
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		// Without a geocoder backend, the city keeps its last value.
		if (!Geocoder.isPresent()) {
			return;
		}
		// Copied so the lookup uses this fix even if a newer one arrives meanwhile.
		final double lat = latitude, lng = longitude;
		// 反查城市名是网络请求，放在子线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(lat, lng, 1);
					if (list != null && !list.isEmpty() && list.get(0).getLocality() != null) {
						// Only a non-null locality replaces city, so it never becomes null.
						city = list.get(0).getLocality();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
