/*
 * Wraps one Baidu LocationClient and forwards each location fix to registered LocationReceivers
 * through per-receiver adapter listeners. The map from receiver to adapter lets removal hand the
 * client the exact listener it was given; register and unregister are synchronized on the service.
 */
package com.selsavex.zixun;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.HashMap;
import java.util.Map;

/**
 * The location client of the app (the location SDK's LocationClient) handing fixes to
 * LocationReceivers.
 */
public class LocationService {

    private final LocationClient client;
    private final Map<LocationReceiver, BDAbstractLocationListener> listeners = new HashMap<>();

    public LocationService(Context context) {
        // Uses the application context so the client does not keep a shorter-lived context alive.
        client = new LocationClient(context.getApplicationContext());
    }

    public void setOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    public synchronized void registerListener(final LocationReceiver receiver) {
        // Null or already-registered receivers are ignored, so each receiver is wrapped once and
        // gets every fix only once.
        if (receiver == null || listeners.containsKey(receiver)) {
            return;
        }
        BDAbstractLocationListener listener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                receiver.onReceiveLocation(location);
            }
        };
        listeners.put(receiver, listener);
        client.registerLocationListener(listener);
    }

    public synchronized void unregisterListener(LocationReceiver receiver) {
        // An unknown or null receiver yields null here, so the client is left untouched.
        BDAbstractLocationListener listener = listeners.remove(receiver);
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * Alias of registerListener, with the same duplicate and null handling.
     */
    public void addLocationListener(LocationReceiver receiver) {
        registerListener(receiver);
    }

    public void removeLocationListener(LocationReceiver receiver) {
        unregisterListener(receiver);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
