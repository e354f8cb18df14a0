/*
 * Provides a LocationService2.LocationCallback whose location and address methods both do nothing,
 * for callers that must pass a callback but ignore its results.
 */
package com.quavavo.o2o.ui.map.MapDiscreteness.callback;

import com.quavavo.o2o.ui.map.MapDiscreteness.geocoder.entity.SimpleAddress;

/**
 * {@link com.quavavo.o2o.ui.map.MapDiscreteness.callback.LocationService2.LocationCallback}空回调
 *
 */

public class EmptyLocationCallback implements LocationService2.LocationCallback {
    @Override
    public void onLocation(boolean isDone, double lat, double lng) {
        // null body.
    }

    @Override
    public void onAddress(boolean isDone, SimpleAddress address) {
        // null body.
    }
}
