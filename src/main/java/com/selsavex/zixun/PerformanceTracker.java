/*
 * Turns TrackEvent timestamps into Segment Analytics events. Screen start and end pairs become
 * page_begin and page_end with a duration, URL start and end pairs become api_request, and clicks
 * and user actions are forwarded unchanged. Every pairing goes through activeScreens, keyed by
 * event id, so a start call has to come before the end call with the same id; endScreen removes
 * its entry, while endUrl leaves it in place. Activity stop and start events share that map to
 * detect a return from background, and a gap longer than sessionTimeoutMs gives the analytics
 * context a new session id. All timestamps are read from the event's time entry as Long
 * milliseconds.
 */
package com.selsavex.zixun;

import android.content.Context;

import com.segment.analytics.Analytics;
import com.segment.analytics.JiaAnalyticsContext;
import com.segment.analytics.Properties;
import com.segment.analytics.internal.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Url加载耗时
 * Activity加载耗时
 * 前后台切换
 * 用户行为数据
 *
 */
class PerformanceTracker {

    /**
     * Pending start events keyed by TrackEvent id. Screens, URLs and stopped activities all share
     * this one map, so a screen, URL or activity using the same id overwrites the other's entry.
     */
    private Map<String, TrackEvent> activeScreens;

    /**
     * Cleared by onActivityStop only when the whole app is in background, so onActivityStart acts
     * once per return to foreground.
     */
    private boolean inForeground = true;
    /**
     * A foreground return after a background gap longer than this (30000 ms) starts a new session
     * id.
     */
    private long sessionTimeoutMs = 30 * 1000; // 默认30秒
    private boolean sessionTimeoutEnabled = true; // 是否开启新session

    private Analytics analytics = null;

    PerformanceTracker(Analytics analytics) {
        this.analytics = analytics;
        activeScreens = new HashMap<>();
    }

    void startScreen(TrackEvent event) {
        Logger.log("performScreenStart");
        activeScreens.put(event.getId(), event);
        Map<String, Object> data = new HashMap<>();
        data.put("app_page_id", event.getId());
        // The event's time entry is read as a Long in milliseconds and formatted as a date.
        data.put("start_time", Utils.msToDate((Long) event.get("time")));
        Properties props = new Properties();
        props.putAll(data);
        analytics.track("page_begin", props);
    }

    void loadScreen(TrackEvent event) {
        Logger.log("performScreenLoaded");
        TrackEvent event1 = activeScreens.get(event.getId());
        // If the screen was started, its load duration is this event's time minus the start time,
        // stored on the started event. For example, start 1000 and load 1350 give load_duration
        // 350. Otherwise this event is registered as the start.
        if (event1 == null) {
            activeScreens.put(event.getId(), event); // 调用loadScreen页面未调用startScreen
            event.put("time", event.get("time"));
        } else {
            long duration = (Long) event.get("time") - (Long) event1.get("time");
            event1.put("load_duration", duration);
        }
    }

    void endScreen(TrackEvent event) {
        Logger.log("performScreenEnd");
        TrackEvent event1 = activeScreens.get(event.getId());
        // Without a matching start, the end is only logged and no page_end is sent.
        if (event1 == null) {
            Logger.log("JiaTrack", "the screen your loaded id = " + event.getId() + " is not exist");
            return;
        }
        long startTime = (Long) event1.get("time");
        long endTime = (Long) event.get("time");
        // For example, start 5000 and end 12000 give an app_page_duration of 7000.
        long duration = endTime - startTime;
        Map<String, Object> data = new HashMap<>();
        data.put("app_page_id", event1.getId());
        data.put("app_page_duration", duration);
        Properties props = new Properties();
        // The end event's data goes in first, so the computed id, duration and times replace any
        // keys of the same name that it carries.
        props.putAll(event.getData());
        props.putAll(data);
        props.put("start_time", Utils.msToDate(startTime));
        props.put("end_time", Utils.msToDate(endTime));
        // Once the entry is removed, a second end for the same id takes the missing-start branch.
        activeScreens.remove(event.getId());

        analytics.track("page_end", props);
    }

    void startUrl(TrackEvent event) {
        Logger.log("performUrlStart");
        // Only records the start; nothing is tracked until endUrl.
        activeScreens.put(event.getId(), event);
    }

    void endUrl(TrackEvent event) {
        Logger.log("performUrlEnd");
        TrackEvent event1 = activeScreens.get(event.getId());
        if (event1 == null) {
            Logger.warn("JiaTrack", "the url " + event.getId() + " is not start");
            return;
        }

        long duration = (Long) event.get("time") - (Long) event1.get("time");

        Map<String, Object> data = new HashMap<>();
        data.put("url", event.getId());
        data.put("url_begin_time", Utils.msToDate((Long) event1.get("time")));
        data.put("url_end_time", Utils.msToDate((Long) event.get("time")));
        data.put("url_duration", duration);
        // url_type is read from the start event and url_status_code from the end event, so each
        // has to be put on the matching one.
        data.put("url_type", event1.get("url_type"));
        data.put("url_status_code", event.get("url_status_code"));

        Properties props = new Properties();
        props.putAll(data);
        analytics.track("api_request", props);
    }

    void trackButtonClick(TrackEvent event){
        Logger.log("performButtonClick");
        Properties props = new Properties();
        // The event's whole data map is copied, including the id entry if one was set.
        props.putAll(event.getData());
        analytics.track("button_click", props);
    }

    void trackUserAction(TrackEvent event){
        Logger.log("performUserAction");
        Properties props = new Properties();
        props.putAll(event.getData());
        analytics.track("user_action", props);
    }

    void onActivityStop(TrackEvent event) {
        // Stored under its id so that a later onActivityStart with the same id can measure the
        // time spent away.
        activeScreens.put(event.getId(), event);
        
        if (!Utils.isAppOnForeground((Context) event.get("context"))) { // 只有当整个应用程序处于后台时才进行标记，不包含前台界面切换
            Logger.log("app 进入后台");
            inForeground = false;
        }
    }

    void onActivityStart(TrackEvent event) {
        // Only the first start after a background transition is measured; switches between
        // foreground screens skip everything.
        if (!inForeground) {
            Logger.log("app 切换到前台");
            inForeground = true;
            TrackEvent event1 = activeScreens.get(event.getId());
            // Without a stored stop entry no duration can be computed, so the current session is
            // kept.
            if (event1 == null) {
                Logger.warn("StatsTrack", "you should be use to onBaseActivityStop() method.");
                return;
            }
            long startTime = (Long) event1.get("time");
            long endTime = (Long) event.get("time");   // ms
            long duration = endTime - startTime;

            // For example, a stop at 0 and a start at 45000 give 45000 > 30000, so a random UUID
            // replaces the session id. The cast requires the analytics context to be a
            // JiaAnalyticsContext.
            if (duration > sessionTimeoutMs && sessionTimeoutEnabled) {
                Logger.log("超时了->" + duration + "ms");
                ((JiaAnalyticsContext) analytics.getAnalyticsContext()).setSessionId(UUID.randomUUID().toString()); // 设置新的session id
            }
        }
    }

}
