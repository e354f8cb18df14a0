/*
 * Wraps the AMap location client as a LocationService2 that reports one fix per start(). The
 * constructor configures a single-shot, high-accuracy client and registers this object as its
 * listener. start() and stop() drive that client, and onLocationChanged turns each AMapLocation
 * into coordinates plus a SimpleAddress for the stored callback. perform() tears everything down;
 * after it the client is null, so later start() and stop() calls do nothing.
 */
package com.quavavo.o2o.ui.map.MapDiscreteness.callback.amap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.ui.map.MapDiscreteness.callback.LocationService2;
import com.quavavo.o2o.ui.map.MapDiscreteness.geocoder.entity.SimpleAddress;

/**
 * 高德定位服务
 */

public final class AMapLocationService implements AMapLocationListener, LocationService2 {
    private final String       tag = getClass().getSimpleName();

    private Context            context;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private LocationCallback   callback;

    public AMapLocationService(Context context) {
        this.context = context;
        locationClient = new AMapLocationClient(this.context);
        locationOption = new AMapLocationClientOption();

        // Once-location mode makes the client deliver a single result and stop, so each start()
        // yields one onLocationChanged call.
        locationOption.setOnceLocation(true);
        locationClient.setLocationListener(this);
        // 设置是否强制刷新WIFI
        locationOption.setWifiActiveScan(false);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The options are handed to the client only after all of them are set, so every setting
        // above takes effect.
        locationClient.setLocationOption(locationOption);
    }

    @Override
    public final void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void start() {
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    @Override
    public final void stop() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stopLocation();
        }
    }

    /**
     * 销毁服务
     */
    @Override
    public final void perform() {
        // Clearing the callback first means a result arriving during teardown is dropped by the
        // null check in onLocationChanged.
        callback = null;
        if (locationClient != null) {
            stop();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public final void onLocationChanged(final AMapLocation location) {
        if (callback != null) {
            // Success requires a non-null location with error code 0; a null location keeps the
            // defaults below, so the callback gets false, 0, 0 and a null address.
            boolean isDone = location != null && location.getErrorCode() == 0;

            int errorCode = -1;
            String errorInfo = null;
            SimpleAddress address = null;
            double latitude = 0;
            double longitude = 0;

            if (location != null) {
                errorCode = location.getErrorCode();
                errorInfo = location.getErrorInfo();

                String add = location.getAddress();
                String pro = location.getProvince();
                String city = location.getCity();
                String cityCode = location.getCityCode();
                String district = location.getDistrict();
                String street = location.getStreet();
                String streetNum = location.getStreetNum();
                String adCode = location.getAdCode();

                latitude = location.getLatitude();
                longitude = location.getLongitude();

                // The address is built whenever a location object arrives, even with a non-zero
                // error code, so isDone, not the address being non-null, tells success.
                address = new SimpleAddress();
                address.setAddress(add).setProvince(pro).setCity(city).setCityCode(cityCode)
                        .setDistrict(district).setStreet(street).setStreetNum(streetNum)
                        .setLatiture(latitude).setLongiture(longitude).setAdCode(adCode);
            }

            Logger.debug(tag, "高德定位:" + isDone + " 纬度:" + latitude + " 经度:" + longitude + " 错误码:" + errorCode + " 错误信息:" + errorInfo);
            if (callback != null) {
                // onLocation always runs before onAddress, and both carry the same isDone flag.
                callback.onLocation(isDone, latitude, longitude);
                callback.onAddress(isDone, address);
            }
        }
    }
}
