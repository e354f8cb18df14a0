// Stand-in for the Umeng analytics SDK (an analytics service; its served builds do not fit the callers):
// a plain pass-through under the SDK's own names. Nothing is recorded or sent; the app's own tracker
// (com.selsavex.android.track.JiaTrack) is the one that records events.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    /** The app key and channel the SDK is started with. */
    public static class UMAnalyticsConfig {
        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
