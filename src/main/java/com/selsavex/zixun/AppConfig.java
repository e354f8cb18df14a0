package com.selsavex.zixun;

/**
 * The app's keys for the signed API engine (placeholders) and its version.
 */
public class AppConfig {

    public static final String appKey = "YOUR_APP_KEY";
    public static final String appSecret = "YOUR_APP_SECRET";
    public static final String APP_VERSION = "3.8.7";
}
