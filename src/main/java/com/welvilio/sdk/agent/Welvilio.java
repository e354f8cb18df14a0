package com.welvilio.sdk.agent;

import android.content.Context;

/** The agent's start: the app, device and channel it reports for, and the signed-in user. */
public final class Welvilio {
    private static String userId;
    private final String appId;
    private String deviceId;
    private String channelId;

    private Welvilio(String appId) {
        this.appId = appId;
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public static Welvilio withAppID(String appId) {
        return new Welvilio(appId);
    }

    public Welvilio withDeviceID(String id) {
        deviceId = id;
        return this;
    }

    public Welvilio withChannelID(String id) {
        channelId = id;
        return this;
    }

    public void start(Context context) {
    }
}
