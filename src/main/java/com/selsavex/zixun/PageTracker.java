package com.selsavex.zixun;

import android.content.Context;

import com.segment.analytics.ObjectInfo;
import com.selsavex.android.track.JiaTrack;

/**
 * The analytics agent of the zixun screens: page starts and ends and named events, sent through
 * the tracker (JiaTrack, made at the first event) with the page, the referring page and the
 * current city.
 */
public class PageTracker {

    private final Context context;
    private String city;

    public PageTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    private JiaTrack track() {
        return JiaTrack.create(context, MyApp.debugMode, ChannelManager.getChannel());
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void trackEvent(String event) {
        trackEvent(event, null, null);
    }

    public void trackEvent(String event, ObjectInfo info) {
        trackEvent(event, null, info);
    }

    public void trackEvent(String event, String page, ObjectInfo info) {
        ObjectInfo data = withCity(info);
        if (page != null) {
            data.putValue("page", page);
        }
        track().trackUserAction(event, data);
    }

    public void onPageStart(String page) {
        onPageStart(page, null, null);
    }

    public void onPageStart(String page, String referer, ObjectInfo info) {
        ObjectInfo data = withCity(info);
        if (referer != null) {
            data.putValue("referer", referer);
        }
        track().onPageLoaded(page, data);
    }

    public void onPageEnd(String page) {
        onPageEnd(page, null);
    }

    public void onPageEnd(String page, ObjectInfo info) {
        track().onPagePause(page, withCity(info));
    }

    public void startPage(String page, String referer, ObjectInfo info) {
        onPageStart(page, referer, info);
    }

    public void trackPageStart(String page, String referer, ObjectInfo info) {
        onPageStart(page, referer, info);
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

    private ObjectInfo withCity(ObjectInfo info) {
        ObjectInfo data = info != null ? info : new ObjectInfo();
        if (city != null) {
            data.putValue("city", city);
        }
        return data;
    }
}
