package com.selsavex.zixun;

import android.content.Context;

/**
 * Holds the app's TJJ tracker, made on first use. Web pages read the tracker's current page and
 * event through the "TjjInfo" JavaScript interface (TJJApi).
 */
public class TjjManager {

    private final Context context;
    private TjjTracker tracker;

    public TjjManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized TjjTracker2 getTracker() {
        if (tracker == null) {
            tracker = TjjTracker.createDefault(context, MyApp.getAppId(), ApiConfig.baseUrl + "tjj/");
        }
        return tracker;
    }
}
