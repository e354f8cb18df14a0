/*
 * Sends each analytics call to three trackers: Baidu StatService, Umeng MobclickAgent and a
 * JiaTrack instance kept in a static field. init must run first. It stores the context used for
 * events, configures Umeng and Baidu with a channel taken from the device id, and creates the
 * JiaTrack tracker. Each event or page hook then calls Baidu and Umeng directly, but calls
 * JiaTrack only when tracker is non-null, so a failed init silences only that channel. Pages are
 * named by the simple class name of the activity or fragment.
 */
package com.quavavo.o2o.analytics;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.selsavex.android.track.JiaTrack;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.util2.DeviceInfo;
import com.segment.analytics.ObjectInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTracker {
    /**
     * Set only by init; events sent before init pass a null context to Baidu and Umeng.
     */
    private static Context context;

    /**
     * Stays null until JiaTrack.create succeeds in init; every JiaTrack call in this class checks
     * it first.
     */
    private static JiaTrack tracker;

    public static void trackUrl(String path, String module, String page) {
        if (tracker != null) {
            // The label joins module and page with a slash, e.g. module "home" and page "list"
            // give "home/list".
            tracker.trackUrlEnd(path, module + "/" + page);
        }
    }

    public static void trackEvent(String eventName) {
        trackEventWithParams(eventName, null);
    }

    /**
     * Baidu gets the event name as both id and label and never sees params; Umeng gets params as
     * passed, possibly null; JiaTrack gets a copy of params in an ObjectInfo.
     */
    public static void trackEventWithParams(String eventName, HashMap<String, String> params) {
        // 百度统计
        StatService.onEvent(context, eventName, eventName);
        // 友盟统计
        MobclickAgent.onEvent(context, eventName, params);

        if (tracker != null) {
            ObjectInfo info = new ObjectInfo();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    info.put(entry.getKey(), entry.getValue());
                }
            }

            // City fields are added only when the caller gave no cityTag, so a map with cityTag
            // but no cityName sends no cityName.
            if (!info.containsKey("cityTag")) {
                info.put("cityTag", AppCache.getInstanceLegacy().getCityTag());
                info.put("cityName", AppCache.getInstanceLegacy().getCityName());
            }

            tracker.trackUserAction(eventName, info);
        }
    }

    public static void onFragmentPause(Fragment f) {
        StatService.onPageEnd(f.getActivity(), f.getClass().getSimpleName());
        // 友盟统计
        MobclickAgent.onPageEnd(f.getClass().getSimpleName());

        if (tracker != null) {
            tracker.onPagePause(f.getClass().getSimpleName());
        }
    }

    public static void onFragmentResume(Fragment f) {
        // 百度统计
        StatService.onPageStart(f.getActivity(), f.getClass().getSimpleName());
        // 友盟统计
        MobclickAgent.onPageStart(f.getClass().getSimpleName());

        if (tracker != null) {
            tracker.onPageLoaded(f.getClass().getSimpleName());
        }
    }

    public static void onFragmentCreate(Fragment f) {
        if (tracker != null) {
            tracker.onPageCreate(f.getClass().getSimpleName());
        }
    }

    public static void onActivityCreate(Activity a) {
        if (tracker != null) {
            tracker.onPageCreate(a.getClass().getSimpleName());
        }
    }

    public static void onActivityResume(Activity a) {
        // 百度统计
        StatService.onResume(a);
        // 友盟统计
        MobclickAgent.onResume(a);

        if (tracker != null) {
            tracker.onPageLoaded(a.getClass().getSimpleName());
        }
    }

    public static void onActivityPause(Activity a) {
        // 百度统计
        StatService.onPause(a);
        // 友盟统计
        MobclickAgent.onPause(a);

        if (tracker != null) {
            tracker.onPagePause(a.getClass().getSimpleName());
        }
    }

    public static void init(Context ctx) {
        context = ctx;
        // The device id serves as the channel for Umeng, Baidu and JiaTrack alike.
        String channel = DeviceInfo.getDeviceId3(ctx);

        // 初始化友盟SDK
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(ctx, "YOUR_UMENG_APP_KEY", channel));

        // 百度统计
        StatService.setAppChannel(channel);
        StatService.setDebugOn(false);

        // If create throws, tracker stays null and only JiaTrack is off; if setUser throws
        // afterwards, tracker is already set and keeps working without a user.
        try {
            tracker = JiaTrack.create(
                    ctx,
                    "evnProduct".toLowerCase().contains("test"),
                    channel);

            String uid = AppCache.getInstanceLegacy().getSecureValue("id");
            // A missing or empty user id is sent as an empty string; the second argument is always
            // empty here.
            tracker.setUser(TextUtils.isEmpty(uid) ? "" : uid, "");

        } catch (Throwable e) {
            Logger.errorWithCause("Tracker", e.getMessage(), e);
        }
    }
}
