/*
 * Application class that sets up the program's shared services and holds state that screens share
 * while the process runs. onCreate first stores the static instance, then starts settings, API
 * clients, Fresco, location, the init handler, analytics and push, in that order. A lifecycle
 * callback keeps a list of activities that have been created and not yet destroyed. The session
 * fields are plain in-memory values set by screens. TjjManager is built on first request.
 */
package com.selsavex.zixun;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.igexin.sdk.PushManager;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.model.ChannelEntity;
import com.selsavex.zixun.model.wenda.ReplierCategoryListEntity;
import com.selsavex.zixun.service.KeepLiveService;

import java.util.ArrayList;
import java.util.List;

/**
 * The zixun program's Application: sets up settings, the API clients, the init thread, push and
 * the keep-alive job, and holds the little state screens share while the app runs.
 */
public class MyApp extends Application {

    public static boolean debugMode;

    /**
     * Assigned only in onCreate. Before that, getInstance returns null and getAppContext throws a
     * NullPointerException.
     */
    private static MyApp instance;

    /** Set by the carrier-login agreement check. */
    public boolean initialized;

    /**
     * Grows on each activity creation and shrinks on each destruction, so its size is the count of
     * live activities.
     */
    private final List<Activity> activities = new ArrayList<>();
    private String nickname;
    private String accessToken;
    private boolean booted;
    private boolean loggedIn;
    private boolean privacyAccepted;
    private List<ChannelEntity> channelList;
    private ReplierCategoryListEntity replierCategories;
    private PageTracker analyticsAgent;
    private TjjManager tjjManager;

    public static MyApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any service starts, so code in those start calls that uses getInstance or
        // getAppContext already finds this object.
        instance = this;
        // The debuggable manifest setting becomes the FLAG_DEBUGGABLE bit, so debugMode is true
        // only for debuggable builds.
        debugMode = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Registered before the services start, so every activity created after this point is
        // counted.
        registerActivityLifecycleCallbacks(new ActivityCounter());
        SettingsStore.init(this);
        ApiClient.getInstance();
        ApiClient2.init();
        // AdSplashTask fetches the splash ad's picture through Fresco before any picture is on screen.
        JiaSimpleDraweeView.start(this);
        LocationHelper.init(this);
        AppInitHandler.start(this);
        analyticsAgent = new PageTracker(this);
        PushManager.getInstance().initialize(this);
        // The keep-alive service is started only on Lollipop (API 21) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startService(new Intent(this, KeepLiveService.class));
        }
    }

    public PageTracker getAnalyticsAgent() {
        return analyticsAgent;
    }

    /**
     * Synchronized so that threads calling this at the same moment get one shared TjjManager;
     * PageTracker reaches it on every tracked event.
     */
    public synchronized TjjManager getTjjManager() {
        if (tjjManager == null) {
            tjjManager = new TjjManager(this);
        }
        return tjjManager;
    }

    /**
     * The count comes from the lifecycle list alone; the context argument is not read.
     */
    public int getActivityCount(Context context) {
        return activities.size();
    }

    /**
     * True when either fine or coarse location has been granted.
     */
    public boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isBooted() {
        return booted;
    }

    public void setBooted(boolean booted) {
        this.booted = booted;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Only loggedIn is cleared; nickname and accessToken keep their values.
     */
    public void resetSession() {
        loggedIn = false;
    }

    public boolean getPrivacyAccepted() {
        return privacyAccepted;
    }

    public void setPrivacyAccepted(boolean privacyAccepted) {
        this.privacyAccepted = privacyAccepted;
    }

    public List<ChannelEntity> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelEntity> channelList) {
        this.channelList = channelList;
    }

    public ReplierCategoryListEntity getReplierCategories() {
        return replierCategories;
    }

    public void setReplierCategories(ReplierCategoryListEntity replierCategories) {
        this.replierCategories = replierCategories;
    }

    /**
     * Only creation and destruction change state here; the other lifecycle events are ignored.
     */
    private class ActivityCounter implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
