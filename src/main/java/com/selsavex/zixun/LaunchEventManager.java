/*
 * Gathers launch-phase data. The record and dispatch methods build or accept event objects and
 * post them by code to a LaunchEventHandler on the "BR-Launch-Thread" looper, which passes them to
 * startupMonitor, eventCollector and threadCollector. initHandler creates that handler, and a
 * message is posted only when the thread check in sendMessage passes. Separately, one EventBean is
 * held under a lock on the com.welvilio.agent.ai.a_2 class: the first setLaunchEvent call stores
 * it, and takeLaunchEvent returns it and clears it. Negative timestamps handed out by
 * resolveTimestamp are counted, so that convertEventTimes later rewrites negative times in the
 * held event.
 */
package com.selsavex.zixun;

import android.os.Handler;
import android.os.Looper;

import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.LaunchEventInfoBean;
import com.welvilio.sdk.agent.business.entity.MethodInfoBean;
import com.welvilio.sdk.agent.business.entity.ThreadMethodInfoBean;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public class LaunchEventManager {

    /**
     * Set by recordNamedEvent and recordNamedLaunch, copied into every launch info that
     * queueLaunchInfo builds, and filled into code-4 events by the handler.
     */
    String eventName;
    private Handler handler;
    private EventBean launchEvent;
    /**
     * Counts negative timestamps returned by resolveTimestamp that have not yet been rewritten in
     * launchEvent. convertEventTimes does nothing while this is zero.
     */
    private final AtomicInteger pendingCount = new AtomicInteger(0);
    public String activityName;

    final com.welvilio.agent.aj.b eventCollector = new com.welvilio.agent.aj.b(this);
    final com.welvilio.agent.aj.c threadCollector = new com.welvilio.agent.aj.c(this);
    final com.welvilio.agent.aj.i startupMonitor = new com.welvilio.agent.aj.i(this);

    /**
     * 记录指定名称的启动事件
     */
    public final void recordNamedEvent(String str,long j,long j2,long j3,long j4,String str2) {
        // eventName must be set first, because queueLaunchInfo reads it into the launch info it
        // builds.
        this.eventName = str;
        queueLaunchInfo(str2, 0, j, j2,j3,j4);
    }

    /**
     * 记录Application建立时事件
     */
    public final void recordAttachBaseContext() {
        long currentTimeMillis = com.welvilio.agent.d.a_2.a();
        long realTimeMillis = com.welvilio.agent.d.a_2.d();
        // recordAttachBaseContext passes flag 1 and the launch start passes flag 0. The launch
        // start and end share the name com.welvilio.agent.u.a_2.k and differ only in this flag (0
        // and 1).
        queueLaunchInfo("attachBaseContext", 1, currentTimeMillis, realTimeMillis,0L,0L);
    }

    /**
     * 记录启动开始
     */
    public final void recordNamedLaunch(String str) {
        this.eventName = str;
        long currentTimeMillis = com.welvilio.agent.d.a_2.a();
        long realTimeMillis = com.welvilio.agent.d.a_2.d();
        queueLaunchInfo(com.welvilio.agent.u.a_2.k, 0, currentTimeMillis, realTimeMillis,0L,0L);
    }

    /**
     * 记录启动结束
     */
    public final void recordLaunchEnd() {
        long currentTimeMillis = com.welvilio.agent.d.a_2.a();
        long realTimeMillis = com.welvilio.agent.d.a_2.d();
        queueLaunchInfo(com.welvilio.agent.u.a_2.k, 1, currentTimeMillis, realTimeMillis,0L,0L);
    }

    /**
     * 启动事件分发
     */
    public final void dispatchActivityEvent(com.welvilio.agent.u.a_2 activityRecord) {
        sendMessage(2,activityRecord);
    }

    /**
     * 启动事件分发（页面view事件）
     */
    public final void dispatchViewEvent(com.welvilio.agent.v.a_2 viewDataEvent) {
        sendMessage(3,viewDataEvent);
    }

    /**
     * 事件分发
     */
    public final void dispatchCustomEvent(com.welvilio.agent.i.c activityEventInfo) {
        sendMessage(4,activityEventInfo);
    }

    /**
     * 组装启动信息并发送到handler
     */
    private void queueLaunchInfo(String str, int i4, long j, long j2,long j3,long j4) {
        // The thread id, thread name and main-looper test are taken here on the caller's thread;
        // if they were read in the handler, they would describe the handler thread instead.
        com.welvilio.agent.aj.a_2 EarthLaunchEvent = new com.welvilio.agent.aj.a_2();
        EarthLaunchEvent.a(this.eventName);
        EarthLaunchEvent.c(str);
        EarthLaunchEvent.a(j);
        EarthLaunchEvent.b(j2);
        EarthLaunchEvent.b(i4);
        EarthLaunchEvent.d(String.valueOf(Thread.currentThread().getId()));
        EarthLaunchEvent.e(Thread.currentThread().getName());
        EarthLaunchEvent.a(0);
        EarthLaunchEvent.a(Looper.myLooper() == Looper.getMainLooper());
        EarthLaunchEvent.c(j3);
        EarthLaunchEvent.d(j4);
        sendMessage(1,EarthLaunchEvent);
    }

    /**
     * handler所有事件
     */
    private void sendMessage(int i, com.welvilio.agent.f.b data) {
        try {
            // The message is posted only when the check on "BR-Launch-Thread" and the handler
            // returns true. Any exception is swallowed, so the record and dispatch methods never
            // throw to their callers.
            if (com.welvilio.agent.y.d.a().a("BR-Launch-Thread",handler)) {
                this.handler.obtainMessage(i, data).sendToTarget();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置启动事件（仅在尚未设置时）
     */
    public final void setLaunchEvent(EventBean eventBean) {
        // This class lock is shared with takeLaunchEvent, convertEventTimes and clearLaunchEvent.
        // The first event stored wins, and later calls are ignored until the event is taken or
        // reset clears it.
        synchronized (com.welvilio.agent.ai.a_2.class) {
            if (this.launchEvent == null) {
                this.launchEvent = eventBean;
            }
        }
    }

    /**
     * 取出启动事件并清空
     */
    public final EventBean takeLaunchEvent(boolean isCrash) {
        EventBean eventBean;
        synchronized (com.welvilio.agent.ai.a_2.class) {
            // On a crash, a fresh timestamp from resolveTimestamp(0) and the value of
            // com.welvilio.agent.d.a_2.a() go to all three collectors before the event is read
            // out.
            if (isCrash) {
                long currentTimeMillis = com.welvilio.agent.d.a_2.a();
                long resolveTimestamp = resolveTimestamp(0L);
                com.welvilio.agent.at.a_2.a().c("LaunchService LaunchEvent happen Crash timeStamp is %s, elapsedRealtime is %s.", resolveTimestamp, currentTimeMillis);
                this.startupMonitor.a(currentTimeMillis, resolveTimestamp);
                this.eventCollector.a(currentTimeMillis, resolveTimestamp);
                this.threadCollector.a(currentTimeMillis, resolveTimestamp);
            }
            // Times are rewritten before the read so the caller gets converted values. The field
            // is then cleared, so a second call returns null unless setLaunchEvent runs again.
            convertEventTimes(); // 时间转化
            eventBean = this.launchEvent;
            clearLaunchEvent();
        }
        return eventBean;
    }

    public final long resolveTimestamp(long timestamp) {
        // Zero means "take the value from com.welvilio.agent.d.a_2.d()". For example,
        // resolveTimestamp(-500) raises pendingCount to 1 and returns -500, while a later
        // non-negative result triggers convertEventTimes.
        if (timestamp == 0) {
            timestamp = com.welvilio.agent.d.a_2.d();
        }
        // 时间小于0时记录待校正数量，否则校正已有事件时间
        if (timestamp < 0) {
            pendingCount.incrementAndGet();
        } else {
            convertEventTimes();
        }
        return timestamp;
    }

    private void convertEventTimes() {
        // This check runs without the lock as a fast path. The null test is repeated under the
        // lock because takeLaunchEvent or reset may clear the field in between.
        if (this.launchEvent == null || pendingCount.get() <= 0) {
            return;
        }
        synchronized (com.welvilio.agent.ai.a_2.class) {
            if (this.launchEvent == null) {
                return;
            }
            // Only a negative mEventTime lowers pendingCount. Method entries with mStartTimeUs
            // less than or equal to 0 are rewritten on each pass without changing the count.
            if (this.launchEvent.mEventTime < 0) {
                pendingCount.decrementAndGet();
                this.launchEvent.mEventTime = com.welvilio.agent.d.a_2.b(this.launchEvent.mEventTime);
            }
            LaunchEventInfoBean EarthLaunchEventBean = (LaunchEventInfoBean) this.launchEvent.mEventInfo;
            if (EarthLaunchEventBean == null || EarthLaunchEventBean.mThreadMethodInfo == null) {
                return;
            }
            Iterator it = EarthLaunchEventBean.mThreadMethodInfo.iterator();
            while (it.hasNext()) {
                for (MethodInfoBean next : ((ThreadMethodInfoBean) it.next()).mMethodInfo) {
                    if (next.mStartTimeUs <= 0) {
                        next.mStartTimeUs = com.welvilio.agent.d.a_2.b(next.mStartTimeUs);
                        next.mEndTimeUs = com.welvilio.agent.d.a_2.b(next.mEndTimeUs);
                    }
                }
            }
        }
    }

    public final boolean isStartupReady() {
        return this.startupMonitor.b.get();
    }

    public final boolean isStartupFinished() {
        return this.startupMonitor.c.get();
    }

    public final void initHandler() {
        // The looper is looked up by the same thread name that sendMessage checks, so the handler
        // and that check refer to one thread.
        Looper looper = com.welvilio.agent.y.d.a().a("BR-Launch-Thread");
        this.handler = new LaunchEventHandler(this, looper);
    }

    public final void dispatchThreadEvent(com.welvilio.agent.t.a_2 threadEvent) {
        // Unlike the other dispatch methods, this calls threadCollector directly on the caller's
        // thread and does not go through the handler.
        this.threadCollector.a(threadEvent);
    }

    public final com.welvilio.agent.aj.i getStartupMonitor() {
        return this.startupMonitor;
    }

    private void clearLaunchEvent() {
        // The null test outside the lock skips locking when there is nothing to clear.
        if (this.launchEvent != null) {
            synchronized (com.welvilio.agent.ai.a_2.class) {
                this.launchEvent = null;
            }
        }
    }

    public final void reset() {
        clearLaunchEvent();
        this.eventCollector.b();
        this.threadCollector.a();
        this.startupMonitor.b();
        Handler handler1 = this.handler;
        if (handler1 != null) {
            // Removing every pending callback and message stops events queued before reset from
            // reaching the collectors that were just reset.
            handler1.removeCallbacksAndMessages(null);
        }
    }

    public final void onStateChange(int i) {
        this.eventCollector.a(i);
        // Code 5 is queued after any earlier messages, so eventCollector.a() runs on the handler
        // thread once those earlier events have been handled.
        sendMessage(5, null);
    }

    public final void updateThreadLimit(int i) {
        this.threadCollector.a(i);
    }
}
