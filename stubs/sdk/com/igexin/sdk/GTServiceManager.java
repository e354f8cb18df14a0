// Stand-in for the Getui push SDK's GTServiceManager (not served by any registry). The push
// connection is the stand-in PushManager's own thread, so the app's push Service forwards its
// lifecycle to nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GTServiceManager {
    private static final GTServiceManager INSTANCE = new GTServiceManager();

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    public void onCreate(Service service) {
    }

    /** Nothing to keep running: the service is not restarted by the system. */
    public int onStartCommand(Service service, Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
    }
}
