/*
 * Locates the device through LocationHelper and reports the resulting city to a registered
 * listener. doLocation starts a locate-and-geocode call. Its callback turns a successful result's
 * site into a CityInfo, or passes null on any failure. The listener is read only when the callback
 * runs, so with none set at that moment the result is dropped.
 */
package com.quavavo.o2o.model.location;

import android.content.Context;

import com.quavavo.o2o.common.LocationHelper;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.model.LocateResult;
import com.quavavo.o2o.model.CityInfo;

/**
 * 定位并回调所在城市的服务类
 *
 */
public class LocationService {
    private final static String TAG = "LocationService";

    private Context ctx;

    public LocationService(Context context) {
        // Holds the application context rather than the one passed in, so the service does not
        // keep a caller's activity alive.
        this.ctx = context.getApplicationContext();
    }

    public void doLocation() {
        Log.d(TAG, "开始定位...");

        LocationHelper.locateAndGeocode(ctx, new LocationHelper.LocateCallback() {
            @Override
            public void onResult(boolean success, LocateResult locateResult) {
                Log.d(TAG, "定位结束:" + success);

                if (listener != null) {
                    CityInfo cityInfo;
                    // A failed locate, a null result, or a result without a site all lead to
                    // onLocation(null).
                    if (success && locateResult != null && locateResult.site != null) {
                        cityInfo = new CityInfo();
                        cityInfo.setAreaname(locateResult.site.areaname);
                        cityInfo.setTag(locateResult.site.tag);
                        // The name is copied from areaname, so both fields hold the same value.
                        cityInfo.setName(cityInfo.getAreaname());
                        listener.onLocation(cityInfo);
                    } else {
                        listener.onLocation(null);
                    }
                }
            }
        });
    }

    private LocationListener listener;

    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    public interface LocationListener {
        void onLocation(CityInfo cityInfo);
    }
}
