package com.quavavo.o2o.plugin;

import android.app.Application;

/**
 * Holds the application for the plug-in screens (com.selsavex.plugin share and auth), which run
 * outside the app's own activities.
 */
public final class Plugins {

    private static Application application;

    private Plugins() {
    }

    public static void init(Application app) {
        application = app;
    }
}
