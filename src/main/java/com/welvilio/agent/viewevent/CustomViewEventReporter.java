/*
 * Pairs the start and end reports of custom pages by name. startPage records a page with its start
 * time and a new correlation id, then sends a start view event. endPage sends the matching end
 * event with the stay time and forgets the page. Both run under a lock on the shared map, so a
 * name is open at most once and no more than 100 pages stay open. Events go to the
 * ViewEventManager given to the constructor; without one, pages are still tracked but nothing is
 * sent.
 */
package com.welvilio.agent.viewevent;

import com.welvilio.agent.util.TimeUtils;
import com.welvilio.agent.common.AgentUtils;
import com.welvilio.agent.logging.AgentLogger;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.ViewEventInfoBean;
import com.selsavex.zixun.ViewEventManager;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ClassName: CustomViewEventReporter
 * Description: 自定义页面事件上报接口
 */
public class CustomViewEventReporter {

    /**
     * State kept for each page between start and end: the id that ties both events together, the
     * start time in microseconds and the page name.
     */
    static final class CustomViewEventData {
        private String correlationId;
        private long pageStartTimeUs;
        private String pageName;

        CustomViewEventData() {
        }

        @Override
        public final String toString() {
            return "CustomViewEventData{mCorrelationId='" + this.correlationId + '\'' + ", mPageStartTimeUs=" + this.pageStartTimeUs + ", mPageName='" + this.pageName + '\'' + '}';
        }
    }

    /**
     * 用来控制自定义view事件配对的
     */
    private ConcurrentHashMap<String, CustomViewEventData> activePages;
    /**
     * 同时记录的自定义页面数上限
     */
    private static final long MAX_CUSTOM_PAGES = 100;
    /**
     * Values written into the event's mModel: 1 for a page start and 2 for a page end, which also
     * carries the stay time.
     */
    private static int MODE_START = 1;
    private static int MODE_END = 2;
    private ViewEventManager tracer;

    /**
     * 开始自定义事件
     */
    public final void startPage(String pageName, String param) {
        synchronized (activePages) {
            // A second start for a name that is still open is ignored, so the first start time and
            // correlation id are kept.
            if (!activePages.containsKey(pageName)) {
                CustomViewEventData pageData = new CustomViewEventData();
                pageData.pageStartTimeUs = AgentUtils.getCurrentTimeUs();
                pageData.correlationId = UUID.randomUUID().toString();
                pageData.pageName = pageName;
                // The limit is checked after the data is built; with 100 pages already open the
                // new page is dropped and no start event is sent.
                if (activePages.size() >= MAX_CUSTOM_PAGES) {
                    return;
                }
                activePages.put(pageName, pageData);
                reportPage(MODE_START, pageData, param);
            }
        }
    }

    /**
     * 结束自定义事件
     */
    public final void endPage(String pageName, String param) {
        synchronized (activePages) {
            if (activePages.containsKey(pageName)) {
                CustomViewEventData pageData = activePages.get(pageName);
                // The end event is sent before removal so it reuses the stored correlation id and
                // start time; an end for an unknown name sends nothing.
                reportPage(MODE_END, pageData, param);
                activePages.remove(pageName);
            }
        }
    }

    /**
     * 清空数据
     */
    public final void clear() {
        // Clearing drops open pages without end events, so later endPage calls for those names do
        // nothing.
        if (!activePages.isEmpty()) {
            synchronized (activePages) {
                activePages.clear();
            }
        }
    }

    /**
     * 上报自定义view事件接口
     */
    private void reportPage(int mode, CustomViewEventData viewData, String param) {
        if (viewData != null && tracer != null) {
            EventBean eventBean = new EventBean();
            eventBean.mEventType = "view";
            eventBean.mEventTime = tracer.toEventTime(0);
            eventBean.mStateIndex = eventBean.getStateIndex();
            eventBean.uploadStateKey();
            ViewEventInfoBean eventInfoBean = new ViewEventInfoBean();
            eventInfoBean.mCorrelationId = viewData.correlationId;
            eventInfoBean.mName = viewData.pageName;
            eventInfoBean.mParam = param;
            eventInfoBean.mModel = mode;
            eventInfoBean.isCustom = true;
            eventInfoBean.mType = 2;
            eventBean.mEventInfo = eventInfoBean;
            // Only end events get a stay time, the microseconds since startPage passed through
            // adjustDuration, e.g. start 1,000,000 and end 3,500,000 give 2,500,000 before
            // adjustment.
            if (eventInfoBean.mModel == MODE_END) {
                long currentTimeUs = AgentUtils.getCurrentTimeUs();
                eventInfoBean.mStayTimeUs = TimeUtils.adjustDuration(currentTimeUs - viewData.pageStartTimeUs);
            }
            AgentLogger.getInstance().debug("ViewService CustomEvent pageName %s param %s", viewData.pageName, param);
            tracer.addEvent(eventBean);
        }
    }

    public CustomViewEventReporter(ViewEventManager viewTracer) {
        this.tracer = viewTracer;
        activePages = new ConcurrentHashMap<>();
    }

    private CustomViewEventReporter() {
    }
}
