package com.quavavo.o2o.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * LocationListener with empty methods, so a caller overrides only what it needs.
 */
public class SimpleLocationListener implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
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
