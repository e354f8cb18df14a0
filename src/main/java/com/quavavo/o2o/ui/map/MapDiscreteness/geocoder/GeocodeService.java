/*
 * Defines asynchronous reverse geocoding: set a GeocodeCallback, call reverseGeocode with latitude
 * and longitude, and the callback receives a SimpleAddress and success flag.
 */
package com.quavavo.o2o.ui.map.MapDiscreteness.geocoder;

import com.quavavo.o2o.ui.map.MapDiscreteness.geocoder.entity.SimpleAddress;

/**
 * 地理服务
 *
 */

public interface GeocodeService {
    void setCallback(GeocodeCallback callback);

    /**
     * 逆地址查询
     *
     * @param lat 纬度
     * @param lng 经度
     */
    void reverseGeocode(double lat, double lng);

    interface GeocodeCallback {

        void onAddress(SimpleAddress address, boolean isDone);
    }
}
