/*
 * Turns activity lifecycle records into a pair of view events per page visit: a start event with
 * the load time and an end event with the stay time, both sharing one correlation id. The first
 * phase 0 record for onCreate, onRestart, onStart or onResume sets the start time and creates a
 * cached event. A phase 1 onResume marks load completion and sends the start event, and a phase 1
 * onStop or onPageLeave sends the end event and resets all state. Loads over the manager's limit
 * are flagged slow and get method timing from its cache tracker.
 */
package com.welvilio.agent.viewevent;

import com.welvilio.agent.util.TimeUtils;
import com.welvilio.agent.common.AgentUtils;
import com.welvilio.agent.logging.AgentLogger;
import com.welvilio.agent.activity.ActivityEventInfo;
import com.welvilio.agent.lifecycle.ActivityRecord;
import com.welvilio.agent.viewdata.ViewDataEvent;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.ViewEventInfoBean;
import com.selsavex.zixun.ViewEventManager;

import java.util.UUID;

public class ViewEventTracker implements ViewEventListener {
    @Override
    public final void onViewStateEvent(ViewStateEvents.ViewStateEvent event) {

    }

    @Override
    public final void onActivityRecord(ActivityRecord activityRecord) {
        // Every record overwrites the page name, so events carry the name of the latest activity
        // seen.
        this.pageName = activityRecord.getActivityName();
        int eventType = activityRecord.getPhase();
        if (eventType == 0) {
            if (ActivityRecord.ON_CREATE.equals(activityRecord.getMethodName()) || ActivityRecord.ON_RESTART.equals(activityRecord.getMethodName())
                    || ActivityRecord.ON_START.equals(activityRecord.getMethodName()) || ActivityRecord.ON_RESUME.equals(activityRecord.getMethodName())) {
                // Only the first start-type record after a reset sets the start time; later ones,
                // such as onStart after onCreate, are ignored.
                if (startTimeUs <= 0) {
                    obtainEvent(activityRecord.getEventTimestamp());
                    startTimeUs = activityRecord.getTimeUs();
                    trackState = 1;
                }
            } else if (ActivityRecord.ON_STOP.equals(activityRecord.getMethodName())) {
                // State 2 keeps finishPage from sending a start event for a page that stopped
                // before it finished loading.
                trackState = 2;
            }
        } else if (eventType == 1) {
            // Only the first onResume in a visit records the end of loading and sends the start
            // event; later resumes wait for a reset.
            if (ActivityRecord.ON_RESUME.equals(activityRecord.getMethodName()) && endTimeUs <= 0) {
                endTimeUs = activityRecord.getTimeUs();
                reportEvent(activityRecord.getTimeUs(), activityRecord.getEventTimestamp(), 1);
            } else if (ActivityRecord.ON_STOP.equals(activityRecord.getMethodName())) {
                // Clearing here also happens when the tracker is idle, where finishPage returns
                // before it reaches reset.
                if(tracer != null){
                    tracer.getCacheTracker().clear();
                }
                finishPage(activityRecord.getTimeUs(), activityRecord.getEventTimestamp());
            }
        }
        return;
    }

    @Override
    public final void onActivityEventInfo(ActivityEventInfo evt) {

    }

    private void onMethodEnter(ActivityRecord activityRecord) {
        if (ActivityRecord.ON_CREATE.equals(activityRecord.getMethodName()) || ActivityRecord.ON_RESTART.equals(activityRecord.getMethodName())
                || ActivityRecord.ON_START.equals(activityRecord.getMethodName()) || ActivityRecord.ON_RESUME.equals(activityRecord.getMethodName())) {
            if (startTimeUs <= 0) {
                obtainEvent(activityRecord.getEventTimestamp());
                startTimeUs = activityRecord.getTimeUs();
                trackState = 1;
            }
        } else if (ActivityRecord.ON_STOP.equals(activityRecord.getMethodName())) {
            trackState = 2;
        }
    }

    private void onMethodExit(ActivityRecord activityRecord) {
        if (ActivityRecord.ON_RESUME.equals(activityRecord.getMethodName()) && endTimeUs <= 0) {
            endTimeUs = activityRecord.getTimeUs();
            reportEvent(activityRecord.getTimeUs(), activityRecord.getEventTimestamp(), 1);
        } else if (ActivityRecord.ON_STOP.equals(activityRecord.getMethodName())) {
            if(tracer != null){
                tracer.getCacheTracker().clear();
            }
            finishPage(activityRecord.getTimeUs(), activityRecord.getEventTimestamp());
        }
    }



    /**
     * Returns the cached event or creates it; without a manager the current event time is used and
     * the given time is ignored. Because reportEvent drops the cache, each report builds a new
     * event.
     */
    private EventBean obtainEvent(long time) {
        if (this.cachedEvent == null) {
            this.cachedEvent = new EventBean();
            this.cachedEvent.mEventType = "view";
            if (this.tracer != null) {
                this.cachedEvent.mEventTime = tracer.toEventTime(time);
            } else {
                this.cachedEvent.mEventTime = AgentUtils.getCurrentEventTime();
            }

            this.cachedEvent.mStateIndex = this.cachedEvent.getStateIndex();
        }

        return this.cachedEvent;
    }

    private void reportEvent(long stayTime,long loadTime, int model) {
        EventBean viewEvent = this.obtainEvent(loadTime);

        if (viewEvent == null) {
            return;
        }
        if (this.tracer == null){
            return;
        }

        viewEvent.uploadStateKey();
        ViewEventInfoBean viewEventInfoBean = new ViewEventInfoBean();
        viewEventInfoBean.mModel = model;
        viewEventInfoBean.mType = 2;
        viewEventInfoBean.mName = pageName;
        viewEventInfoBean.isCustom = false;

        // Load time is end minus start, e.g. start 2,000,000 and end 2,350,000 give 350,000 before
        // adjustment; if either time is unset, 999 is reported.
        if (startTimeUs != 0 && endTimeUs != 0){
            long loading = endTimeUs - startTimeUs;
            viewEventInfoBean.mLoadTimeUs = TimeUtils.adjustDuration(loading);
        }else {
            viewEventInfoBean.mLoadTimeUs = 999;
        }
        viewEvent.mEventInfo = viewEventInfoBean;

        // isSlow carries over from the start event, so the end event of a slow page is flagged
        // too.
        viewEventInfoBean.mIsSlow = isSlow;
        //开始的时候生成一个correlationId
        if (viewEventInfoBean.mModel == 1) {
            // A new id is made for each start event and kept in the field so that the end event
            // reuses it.
            correlationId = UUID.randomUUID().toString();
            //如果加载耗时超过阈值，记录慢页面信息
            if (viewEventInfoBean.mLoadTimeUs / 1000 > tracer.getEventLimit() && startTimeUs > 0 && endTimeUs > 0) {
                if (tracer.getCacheTracker() != null) {
                    viewEventInfoBean.mIsSlow = true;
                    isSlow = true;
                    viewEventInfoBean.mThreadMethodInfo = tracer.getCacheTracker().getThreadMethodInfo(startTimeUs, endTimeUs);
                }
            }
        }else if (viewEventInfoBean.mModel == 2){
            // Stay time is measured from load completion, not from page start: the given time
            // minus endTimeUs.
            long stay = stayTime - endTimeUs;
            viewEventInfoBean.mStayTimeUs = TimeUtils.adjustDuration(stay);
        }
        viewEventInfoBean.mCorrelationId = correlationId;
        AgentLogger.getInstance().debug("ViewService ActivityEvent ct %s st %s et %s name %s", startTimeUs,endTimeUs,stayTime,pageName);
        tracer.addEvent(viewEvent);
        this.cachedEvent = null;
    }

    @Override
    public final void onViewDataEvent(ViewDataEvent event) {

    }

    @Override
    public final void onPageLeave(long stayTime, long loadTime) {
        // Ends the visit with the caller's times by the same path as a phase 1 onStop, but without
        // first clearing the cache tracker.
        finishPage(stayTime,loadTime);
    }

    /**
     * Idle means neither a start nor an end time is recorded, so no visit is in progress.
     */
    private boolean isIdle(){
        return startTimeUs == 0 && endTimeUs == 0;
    }

    public final void reset() {
        startTimeUs = 0;
        endTimeUs = 0;
        correlationId = "";
        isSlow = false;
        if (tracer != null && tracer.getCacheTracker() != null) {
            tracer.getCacheTracker().clear();
        }
        if (this.cachedEvent != null) {
            synchronized (ViewEventTracker.class) {
                this.cachedEvent = null;
            }
        }

    }

    private void finishPage(long stayTime,long loadTime) {
        // The idle check is repeated inside the class-wide lock so that two callers finishing the
        // same visit report it only once.
        if (isIdle()) {
            return;
        }
        synchronized (ViewEventTracker.class) {
            if (isIdle()) {
                return;
            }
            // If the page stops while still in state 1 before loading finished, the stop time
            // serves as the end of loading and the start event is sent ahead of the end event.
            if (endTimeUs <= 0 && trackState == 1) {
                endTimeUs = stayTime;
                reportEvent(stayTime,loadTime, 1);
            }
            reportEvent(stayTime,loadTime, 2);
            // 将所有变量值初始化
            reset();
        }
    }


    /**
     * Event built for the current visit; obtainEvent creates it and reportEvent and reset drop it.
     */
    private EventBean cachedEvent;
    final private ViewEventManager tracer;
    // 控制生命周期的变量
    private int trackState;
    //页面的开启时间
    private long startTimeUs;
    //页面加载完成的时间
    private long endTimeUs;

    private String correlationId;
    private boolean isSlow;
    private String pageName;



    /**
     * The manager may be null; the tracker then still follows the lifecycle, but reportEvent sends
     * nothing.
     */
    public ViewEventTracker(ViewEventManager tracer) {
        this.tracer = tracer;
    }
}
