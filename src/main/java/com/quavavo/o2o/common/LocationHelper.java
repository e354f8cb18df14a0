/*
 * Gets the device position once, either from a ten-minute cache or from a single fresh fix with a
 * fifteen-second timeout, and can turn it into an address through a geocoder service. locate
 * reports through LocationCallback with code 0 and coordinates on success, or 1 with zeros on
 * failure. The listener and LocationTimeoutHandler share the handler's waiting flag. Both run on
 * the main looper, so whichever event comes first clears the flag and reports, and the callback
 * fires once per live request.
 */
package com.quavavo.o2o.common;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selsavex.qopen.api.ApiResultListener;
import com.selsavex.qopen.api.QOpenResult;
import com.selsavex.qopen.api.json.JsonWriter;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.model.LocateResult;
import com.quavavo.o2o.location.SimpleLocationListener;

import java.io.IOException;

/**
 * 定位工具类
 * 
 */
public final class LocationHelper {

	
	public static void locateAndGeocode(Context context, final LocateCallback callback) {
		locate(context, new LocationCallback(){

			@Override
			public void onLocation(int code, double latidude, double longtitude) {
				try {
					// On failure an empty location string is still sent, so the geocoder is
					// queried either way.
					QPIManager.callSignServiceDefault(null, "sys/geocoder/site", code == 0 ? new JsonWriter().beginObject().name("location")
									.value(latidude + "," + longtitude).endObject().getWriter().toString() : new JsonWriter()
									.beginObject().name("location").value("").endObject().getWriter().toString(),
							 new ApiResultListener<LocateResult>(){

								@Override
								public void onResult(QOpenResult<LocateResult> r) {
									if (callback != null) {
										// Success requires both the call and its business result
										// to succeed; the result object is passed through even
										// when the flag is false.
										callback.onResult(r.success() && r.businessResult.success(), r.result);
									}
								}}, LocateResult.class, false);
				} catch (IOException e) {
					Logger.debugWithCause("LocationMgr", e.getMessage(), e);
				}
			}
		});
	}
	
	public static void locate(final Context context, final LocationCallback callback) {
		Logger.debug("LocationMgr", "开始获取经纬度...");
		try {
			long lastLocateTime = Settings2.getLong("lastLocate", 0);
			// 10分钟内，直接从缓存中取地址
			if (System.currentTimeMillis() - lastLocateTime <= 10 * 60 * 1000) {
				String cachedLocation = Settings2.getEncrypted("savedLocation");
				String[] locs = cachedLocation.split(",");
				if (locs.length == 2) {
					Logger.debug("LocationMgr", "获取经纬度结束From Cache");
					callback.onLocation(0, Double.parseDouble(locs[0]), Double.parseDouble(locs[1]));
					return;
				}
			}
			// 定位条件
			final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setSpeedRequired(false);
			criteria.setBearingRequired(false);
			criteria.setAltitudeRequired(false);
			// Created before the listener, because the listener's callbacks read and clear its
			// waiting flag.
			final LocationTimeoutHandler timeoutHandler = new LocationTimeoutHandler(callback);
			// 单次定位
			final SimpleLocationListener listener = new SimpleLocationListener() {

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
					// Only an out-of-service status ends the wait early, by reporting failure and
					// dropping the listener; other statuses are ignored.
					if (status == LocationProvider.OUT_OF_SERVICE && timeoutHandler.waiting) {
						Logger.debug("LocationMgr", "获取经纬度结束");
						timeoutHandler.waiting = false;
						timeoutHandler.removeMessages(0);
						locationManager.removeUpdates(this);
						callback.onLocation(1, 0, 0);
					}
				}

				@Override
				public void onLocationChanged(Location location) {
					// Fixes arriving after a timeout or failure are dropped. A good fix refreshes
					// the cache time and stores the coordinates encrypted for the next ten
					// minutes.
					if (!timeoutHandler.waiting) {
						return;
					}
					Logger.debug("LocationMgr", "获取经纬度结束");
					timeoutHandler.waiting = false;
					timeoutHandler.removeMessages(0);
					Settings2.putLong("lastLocate", System.currentTimeMillis());
					Settings2.putEncrypted("savedLocation", location.getLatitude() + "," + location.getLongitude());
					callback.onLocation(0, location.getLatitude(), location.getLongitude());
				}
			};
			// Set before the request and the timeout, so a timeout can unregister the listener.
			timeoutHandler.locationManager = locationManager;
			timeoutHandler.listener = listener;
			locationManager.requestSingleUpdate(criteria, listener, context.getMainLooper());
			// Message 0 is the timeout; it and the listener both run on the main looper, so the
			// waiting flag is not touched from two threads.
			timeoutHandler.sendEmptyMessageDelayed(0, 15000);//超时处理
		} catch (Throwable e) {
			// Any throwable, such as a SecurityException without location permission, reports code
			// 1.
			Logger.debugWithCause("LocationMgr", e.getMessage(), e);
			callback.onLocation(1, 0, 0);
		}
	}

	static final class LocationTimeoutHandler extends Handler {

		public LocationTimeoutHandler(LocationCallback callback) {
			super(Looper.getMainLooper());
			this.callback = callback;
		}

		private final LocationCallback callback;
		/**
		 * True until a fix, failure or timeout has been reported, and cleared by whichever comes
		 * first.
		 */
		private boolean waiting = true;
		private LocationManager locationManager;
		private LocationListener listener;

		@Override
		public void handleMessage(Message msg) {
			// Message 1 only cancels the wait without reporting; message 0 reports failure unless
			// a result came first.
			if (msg.what == 1) {
				waiting = false;
			} else if (msg.what == 0 && waiting) {
				waiting = false;
				if (locationManager != null && listener != null) {
					locationManager.removeUpdates(listener);
				}
				if (callback != null) {
					Logger.debug("LocationMgr", "获取经纬度超时");
					callback.onLocation(1, 0, 0);
				}
			}
		}
	}

	public interface LocateCallback {
		void onResult(boolean result, LocateResult r);
	}

	public interface LocationCallback {
		/**
		 * 定位回调
		 * @param faultCode 故障代码
		 * 		0：成功，1：失败
		 */
		void onLocation(int faultCode, double latidude, double longtitude);
	}
}
