package com.selsavex.zixun;

import android.content.Context;

import com.segment.analytics.Analytics;
import com.segment.analytics.ObjectInfo;
import com.segment.analytics.Properties;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The analytics agent of the zixun screens: page begins and ends (with their duration) and named
 * events, sent through Analytics (made at the first event) with the page, the referring page and
 * the current city. Page views, events and clicks also go to the app's TJJ tracker (the one its
 * web pages read): views and clicks wait in its log database, events go at once.
 */
public class PageTracker {

    private static final String WRITE_KEY = "YOUR_WRITE_KEY";

    private final Context context;
    private final Map<String, Long> pageStarts = new HashMap<>();
    private Analytics analytics;
    private String city;

    public PageTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    private synchronized Analytics analytics() {
        if (analytics == null) {
            analytics = new Analytics.Builder(context, WRITE_KEY).setSessionId(UUID.randomUUID().toString()).build();
        }
        return analytics;
    }

    public void setCity(String city) {
        this.city = city;
        tjj().setCityTag(city);
    }

    private TjjTracker tjj() {
        return MyApp.getInstance().getTjjManager().getTracker();
    }

    private static QueryParams queryParams(ObjectInfo info) {
        QueryParams params = new QueryParams();
        if (info != null) {
            for (Map.Entry<String, Object> entry : info.entrySet()) {
                params.put2(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return params;
    }

    public void trackEvent(String event) {
        trackEvent(event, null, null);
    }

    public void trackEvent(String event, ObjectInfo info) {
        trackEvent(event, null, info);
    }

    public void trackEvent(String event, String page, ObjectInfo info) {
        trackAction(event, page, info);
        tjj().trackPageAction(event, page, page, queryParams(info));
    }

    private void trackAction(String event, String page, ObjectInfo info) {
        Properties properties = properties(info);
        if (page != null) {
            properties.put("app_page_id", page);
        }
        properties.put("action_id", event);
        analytics().track("user_action", properties);
    }

    public void track(String event, ObjectInfo info) {
        trackEvent(event, info);
    }

    public void track(String event, String page, ObjectInfo info) {
        trackEvent(event, page, info);
    }

    /** A tap on an entry shown with a title (a home icon, a banner): the title goes with the event. */
    public void trackTitledEvent(String event, String title, String page, ObjectInfo info) {
        ObjectInfo titled = info == null ? new ObjectInfo() : info;
        titled.put("action_object_title", title);
        trackEvent(event, page, titled);
    }

    /** A tap on a named control of a page. */
    public void trackClick(String event, String page, ObjectInfo info) {
        trackAction(event, page, info);
        tjj().trackButtonClick(event, page, queryParams(info));
    }

    /** One view of a page, such as a web page by its URL. */
    public void trackPage(String page) {
        Properties properties = properties(null);
        properties.put("app_page_id", page);
        analytics().track("page_view", properties);
        tjj().trackScreen(page, page, new QueryParams());
    }

    public void onPageStart(String page) {
        onPageStart(page, null, null);
    }

    public void onPageStart(String page, String referer, ObjectInfo info) {
        synchronized (pageStarts) {
            pageStarts.put(page, System.currentTimeMillis());
        }
        Properties properties = properties(info);
        properties.put("app_page_id", page);
        if (referer != null) {
            properties.put("referer", referer);
        }
        analytics().track("page_begin", properties);
        tjj().trackScreen(page, page, queryParams(info));
    }

    public void onPageEnd(String page) {
        onPageEnd(page, null);
    }

    public void onPageEnd(String page, ObjectInfo info) {
        Long start;
        synchronized (pageStarts) {
            start = pageStarts.remove(page);
        }
        Properties properties = properties(info);
        properties.put("app_page_id", page);
        if (start != null) {
            properties.put("app_page_duration", System.currentTimeMillis() - start);
        }
        analytics().track("page_end", properties);
    }

    public void startPage(String page, String referer, ObjectInfo info) {
        onPageStart(page, referer, info);
    }

    public void trackPageStart(String page, String referer, ObjectInfo info) {
        onPageStart(page, referer, info);
    }

    /** An object of a page (a picture of a pager) comes into view: tracked as a page start. */
    public void trackObjectEnter(String page, String referer, ObjectInfo info) {
        onPageStart(page, referer, info);
    }

    public void trackObjectLeave(String page, ObjectInfo info) {
        onPageEnd(page, info);
    }

    public void endPage(String page, ObjectInfo info) {
        onPageEnd(page, info);
    }

    public void trackPageEnd(String page) {
        onPageEnd(page, null);
    }

    public void trackPageEnd(String page, ObjectInfo info) {
        onPageEnd(page, info);
    }

    private Properties properties(ObjectInfo info) {
        Properties properties = new Properties();
        if (info != null) {
            properties.putAll(info);
        }
        if (city != null) {
            properties.put("city", city);
        }
        return properties;
    }
}
