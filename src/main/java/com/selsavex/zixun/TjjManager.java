package com.selsavex.zixun;

import android.content.Context;

/**
 * Holds the app's TJJ tracker, made on first use. The screens feed it through PageTracker; web
 * pages read the tracker's current page and event through the "TjjInfo" JavaScript interface
 * (TJJApi).
 */
public class TjjManager {

    private final Context context;
    private TjjTracker tracker;

    public TjjManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized TjjTracker getTracker() {
        if (tracker == null) {
            // The tracker's own HTTP client does not go through ApiClient, which points the API host at
            // the stand-in server (ApiConfig.getServerUrl): the base takes that server here.
            String server = ApiConfig.getServerUrl();
            tracker = TjjTracker.createDefault(context, MyApp.getAppId(),
                    (server == null ? ApiConfig.baseUrl : server + "/") + "tjj/");
        }
        return tracker;
    }
}
