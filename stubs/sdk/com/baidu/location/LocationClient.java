// Stand-in for the Baidu location SDK's LocationClient (not served by any registry). There is no
// location service here: each start() answers every registered listener once, on the main thread,
// with a location that has no fix (TypeCriteriaException), or with the fix the run tool's gps
// command set (setFix), which also reaches the clients started already.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final List<LocationClient> clients = new ArrayList<>();
    private static BDLocation fix;

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /** The run tool's gps command: the phone has this fix from now on. */
    public static void setFix(BDLocation location) {
        fix = location;
        for (LocationClient client : new ArrayList<>(clients)) {
            if (client.started) {
                client.start();
            }
        }
    }

    public void start() {
        started = true;
        if (!clients.contains(this)) {
            clients.add(this);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = fix != null ? fix : new BDLocation(BDLocation.TypeCriteriaException);
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
