/*
 * Implements GeocodeService on AMap's GeocodeSearch. The constructor binds a search object to the
 * application context and registers this object as its listener. reverseGeocode sends an
 * asynchronous query, and onRegeocodeSearched converts the reply into a SimpleAddress for the
 * stored callback. A callback must be set before the reply arrives, otherwise the result is
 * discarded.
 */
package com.quavavo.o2o.ui.map.MapDiscreteness.geocoder.amap;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.quavavo.o2o.ui.map.MapDiscreteness.geocoder.GeocodeService;
import com.quavavo.o2o.ui.map.MapDiscreteness.geocoder.entity.SimpleAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地理服务
 *
 */

public final class AMapGeocodeService implements GeocodeSearch.OnGeocodeSearchListener, GeocodeService {

    private GeocodeSearch geocodeSearch;
    private GeocodeCallback callback;

    public AMapGeocodeService(Context context) {
        // Using the application context keeps the search object from holding on to the caller's
        // Context, such as an Activity.
        geocodeSearch = new GeocodeSearch(context.getApplicationContext());
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * 逆地址解析
     *
     * @param lat
     * @param lng
     */
    @Override
    public final void reverseGeocode(double lat, double lng) {
        LatLonPoint pt = new LatLonPoint(lat, lng);
        // The query searches a 200 radius around the point, with coordinates tagged as the
        // autonavi type; the result comes back later through onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(pt, 200f, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public final void setCallback(GeocodeCallback callback) {
        this.callback = callback;
    }

    /**
     * 当逆地理编码时被回调
     *
     * @param result
     * @param rCode
     */
    @Override
    public final void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (callback != null) {
            // Only result code 1000 counts as success; any other code, or a null result, yields a
            // null SimpleAddress with isDone false.
            boolean isOk = rCode == 1000;
            RegeocodeAddress address = null;
            if (result != null) {
                address = result.getRegeocodeAddress();
            }

            String formatAddress = null;
            String province = null;
            String city = null;
            String cityCode = null;
            String district = null;
            String street = null;
            String streetNumber = null;
            String adCode = null;

            if (isOk && result != null) {
                formatAddress = address.getFormatAddress();
                province = address.getProvince();
                city = address.getCity();
                cityCode = address.getCityCode();
                district = address.getDistrict();
                // Street is set to an empty string rather than read from the reply, while the
                // street number's toString text goes into streetNum.
                street = "";
                streetNumber = address.getStreetNumber().toString();
                adCode = address.getAdCode();
            }

            if (callback != null) {
                SimpleAddress target = null;
                // The returned address gets no latitude or longitude, so those read as 0 on the
                // SimpleAddress.
                if (isOk && result != null) {
                    target = new SimpleAddress();
                    target.setAddress(formatAddress);
                    target.setProvince(province);
                    target.setCity(city);
                    target.setCityCode(cityCode);
                    target.setDistrict(district);
                    target.setStreet(street);
                    target.setStreetNum(streetNumber);
                    target.setAdCode(adCode);
                }
                // isOk goes in second, matching GeocodeCallback's (address, isDone) parameter
                // order.
                callback.onAddress(target, isOk);
            }
        }
    }

    @Override
    public final void onGeocodeSearched(GeocodeResult result, int rCode) {
        boolean isOk = rCode == 1000;
        List<SimpleAddress> addressList = null;

        // A forward-geocode reply with code 1000 becomes one SimpleAddress per result entry,
        // coordinates included; for example, three entries give a three-item list.
        if (isOk && result != null) {
            addressList = new ArrayList<>(5);
            List<GeocodeAddress> addresses = result.getGeocodeAddressList();
            for (int i = 0; i < addresses.size(); i++) {
                GeocodeAddress ada = addresses.get(i);

                SimpleAddress target = new SimpleAddress();
                target.setAddress(ada.getFormatAddress()).setProvince(ada.getProvince()).setCity(ada.getCity())
                        .setDistrict(ada.getDistrict()).setAdCode(ada.getAdcode())
                        .setLatiture(ada.getLatLonPoint().getLatitude())
                        .setLongiture(ada.getLatLonPoint().getLongitude());
                addressList.add(target);
            }
        }

        if (callback != null && addressList != null && addressList.size() > 0) {
            addressList.get(0);
        }
    }
}
