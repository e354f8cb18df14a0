/*
 * Gathers page and view data. The dispatch methods and handleH5Page post typed payloads by code to
 * a ViewEventHandler on the "BR-View-Thread" looper, which passes them to webCollector,
 * sessionTracker, stateTracker and cacheTracker. initHandler creates that handler. Finished
 * EventBeans are kept in a bounded synchronized list: addEvent appends to it, and takeEvents
 * returns a copy and empties it. As in LaunchEventManager, negative timestamps from
 * resolveTimestamp are counted so convertEventTimes can rewrite them in the stored events.
 */
package com.selsavex.zixun;

import android.os.Handler;
import android.os.Looper;

import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.MethodInfoBean;
import com.welvilio.sdk.agent.business.entity.ReceivedData;
import com.welvilio.sdk.agent.business.entity.ThreadMethodInfoBean;
import com.welvilio.sdk.agent.business.entity.ViewEventInfoBean;
import com.welvilio.sdk.common.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class ViewEventManager {

    private Handler handler;
    /**
     * Defaults to 2000 and is only stored and returned here; no method in this class checks it.
     */
    private final AtomicInteger limit = new AtomicInteger(2000);
    private final AtomicBoolean enabled = new AtomicBoolean(false);
    private final Gson gson = new Gson();
    private final AtomicInteger pendingCount = new AtomicInteger(0);

    /**
     * Capped at 200 entries by addEvent. Compound steps lock on the list itself, because its
     * built-in locking only covers single calls.
     */
    private final List<EventBean> events = Collections.synchronizedList(new ArrayList());

    final com.welvilio.agent.ap.a_2 webCollector = new com.welvilio.agent.ap.a_2(this);
    final com.welvilio.agent.ap.d sessionTracker = new com.welvilio.agent.ap.d(this);
    final com.welvilio.agent.ap.f stateTracker = new com.welvilio.agent.ap.f(this);
    private final com.welvilio.agent.ap.b viewTracker = new com.welvilio.agent.ap.b(this);
    final com.welvilio.agent.ap.k cacheTracker = new com.welvilio.agent.ap.k(this);

    /**
     * 页面事件分发
     */
    public final void dispatchActivityEvent(com.welvilio.agent.u.a_2 activityRecord) {
        sendMessage(1,activityRecord);
    }

    /**
     * 页面view事件分发
     */
    public final void dispatchViewEvent(com.welvilio.agent.v.a_2 viewDataEvent) {
        sendMessage(2,viewDataEvent);
    }

    /**
     * 事件分发
     */
    public final void dispatchCustomEvent(com.welvilio.agent.i.c activityEventInfo) {
        sendMessage(3,activityEventInfo);
    }

    /**
     * H5事件分发
     */
    public final void handleH5Page(com.welvilio.agent.w.g receivedData) {
        // The JSON text comes from the payload's field a. A null result or a missing PD section is
        // logged, and no message is posted.
        ReceivedData h5PageReceivedData = (ReceivedData) this.gson.fromJson(receivedData.a, ReceivedData.class);
        if (h5PageReceivedData == null || h5PageReceivedData.getPD() == null) {
            com.welvilio.agent.at.a_2.a().c("ViewService H5Page receivedData is %s", h5PageReceivedData);
            return;
        }

        // 验证url
        ReceivedData.PDBean pdBean = h5PageReceivedData.getPD();
        String url = pdBean.getUrl();
        boolean isValidUrl = true;
        // The match is case-sensitive, so a url beginning "HTTP:" is rejected and only logged.
        if (!(url.startsWith("https:") || url.startsWith("http:") || url.startsWith("file:"))) {
            isValidUrl = false;
        }
        if (isValidUrl) {
            com.welvilio.agent.ap.f.a_2 viewStateEvent = new com.welvilio.agent.ap.f.a_2();
            viewStateEvent.f = pdBean.getUrl();
            // Field b holds ns negated, and field a gets a fresh random id.
            viewStateEvent.b = -pdBean.getNs();

            viewStateEvent.a = UUID.randomUUID().toString();
            long now = System.currentTimeMillis();
            long mReprotElapseTime = com.welvilio.agent.d.a_2.a();
            long ns = pdBean.getNs();
            long lee = pdBean.getLee();
            // Shifts ns into the time base of com.welvilio.agent.d.a_2.a(). For example, with now
            // = 10000, ns = 9700 and a() = 5000, the result is 5000 - 300 = 4700, so c = 4700 and
            // d = 4700 + lee.
            long calcReceiverTime = mReprotElapseTime - (now - ns);
            viewStateEvent.c = calcReceiverTime;
            viewStateEvent.d = calcReceiverTime + lee;
            // Field e is lee multiplied by 1000; for example, lee = 250 gives 250000.
            viewStateEvent.e = lee * 1000;
            com.welvilio.agent.at.a_2.a().a("ViewService H5Page updateTime before ns %s, lee %s, curTime %s, upTime %s, after h5Data %s. activity is %s.",
                    Long.valueOf(ns), Long.valueOf(lee), Long.valueOf(now), Long.valueOf(mReprotElapseTime), viewStateEvent, com.welvilio.agent.u.b.c().e());
            sendMessage(4, viewStateEvent);
            return;
        }
        com.welvilio.agent.at.a_2.a().c("ViewService H5Page url is verify false %s", pdBean.getUrl());
    }

    /**
     * handler所有事件
     */
    private void sendMessage(int i, Object obj) {
        try {
            // The message is posted only when the check on "BR-View-Thread" and the handler
            // returns true. Exceptions are swallowed, so callers never see a failure to post.
            if (com.welvilio.agent.y.d.a().a("BR-View-Thread",handler)) {
                this.handler.obtainMessage(i, obj).sendToTarget();
            }
        } catch (Exception e) {
        }
    }

    public final void addEvent(EventBean eventBean) {
        if (eventBean == null) {
            return;
        }
        synchronized (this.events) {
            // When the list is full, the oldest entry is removed before the new one is added. For
            // example, at size 200, index 0 is dropped and the size stays at 200.
            if (this.events.size() >= 200) {
                this.events.remove(0);
            }
            this.events.add(eventBean);
        }
    }

    public final List<EventBean> takeEvents(boolean z) {
        // While the list lock is held, addEvent waits. An event added during the crash handling or
        // the copy therefore cannot be lost when the list is cleared.
        synchronized (this.events) {
            // On a crash, a fresh timestamp and the value of com.welvilio.agent.d.a_2.a() go to
            // all four collectors before the events are copied.
            if (z) {
                long currentTimeMillis = com.welvilio.agent.d.a_2.a();
                long resolveTimestamp = resolveTimestamp(0);
                com.welvilio.agent.at.a_2.a().c("ViewService ViewEvent happen Crash timeStamp is %s, elapsedRealtime is %s.", resolveTimestamp, currentTimeMillis);
                this.cacheTracker.a(currentTimeMillis, resolveTimestamp);
                this.stateTracker.a(currentTimeMillis, resolveTimestamp);
                this.sessionTracker.a(currentTimeMillis, resolveTimestamp);
                this.webCollector.a(currentTimeMillis, resolveTimestamp);
            }
            convertEventTimes();
            // The caller gets a new list holding the same EventBean objects, with times already
            // converted, and the stored list is then emptied.
            ArrayList arrayList = new ArrayList(this.events);
            clearEvents();
            return arrayList;
        }
    }

    public final long resolveTimestamp(long j) {
        // Zero means "take the value from com.welvilio.agent.d.a_2.d()". A negative result is
        // counted as pending, and a non-negative one triggers conversion of the stored events.
        if (j == 0) {
            j = com.welvilio.agent.d.a_2.d();
        }
        if (j < 0) {
            this.pendingCount.incrementAndGet();
        } else {
            convertEventTimes();
        }
        return j;
    }

    private void convertEventTimes() {
        // This test runs without the lock as a fast path. The loop below reads the size again
        // under the lock.
        if (this.events.isEmpty() || this.pendingCount.get() <= 0) {
            return;
        }
        synchronized (this.events) {
            for (int i = 0; i < this.events.size(); i++) {
                EventBean eventBean = this.events.get(i);
                ViewEventInfoBean viewEventInfoBean = (ViewEventInfoBean) eventBean.mEventInfo;
                // Each event with a negative mEventTime lowers the pending count by one. Method
                // entries with mStartTimeUs less than or equal to 0 are rewritten without changing
                // the count.
                if (eventBean.mEventTime < 0) {
                    this.pendingCount.decrementAndGet();
                    eventBean.mEventTime = com.welvilio.agent.d.a_2.b(eventBean.mEventTime);
                }
                if (viewEventInfoBean != null && viewEventInfoBean.mThreadMethodInfo != null) {
                    Iterator it = viewEventInfoBean.mThreadMethodInfo.iterator();
                    while (it.hasNext()) {
                        for (MethodInfoBean methodInfoBean : ((ThreadMethodInfoBean) it.next()).mMethodInfo) {
                            if (methodInfoBean.mStartTimeUs <= 0) {
                                methodInfoBean.mStartTimeUs = com.welvilio.agent.d.a_2.b(methodInfoBean.mStartTimeUs);
                                methodInfoBean.mEndTimeUs = com.welvilio.agent.d.a_2.b(methodInfoBean.mEndTimeUs);
                            }
                        }
                    }
                }
            }
        }
    }

    public final void setEventLimit(int i) {
        this.limit.set(i);
    }

    public final int getEventLimit() {
        return this.limit.get();
    }

    public final void setEnabled(boolean z) {
        this.enabled.set(z);
    }

    public final boolean isEnabled() {
        return this.enabled.get();
    }

    public final void initHandler() {
        Looper looper = com.welvilio.agent.y.d.a().a("BR-View-Thread");
        this.handler = new ViewEventHandler(this, looper);
    }

    /**
     * Attribute changes go straight to viewTracker on the caller's thread; the handler is not
     * used.
     */
    public final void addAttribute(String str, String str2) {
        this.viewTracker.a(str, str2);
    }

    public final void removeAttribute(String str, String str2) {
        this.viewTracker.b(str, str2);
    }

    public final com.welvilio.agent.ap.k getCacheTracker() {
        return this.cacheTracker;
    }

    private void clearEvents() {
        if (!this.events.isEmpty()) {
            synchronized (this.events) {
                this.events.clear();
            }
        }
    }

    /**
     * Clears the stored events, resets all five collectors and then drops every queued message, so
     * events posted before the reset are not delivered afterwards.
     */
    public final void reset() {
        clearEvents();
        this.webCollector.a();
        this.sessionTracker.a();
        this.stateTracker.a();
        this.viewTracker.a();
        this.cacheTracker.b();
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
