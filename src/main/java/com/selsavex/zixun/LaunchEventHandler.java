/*
 * Receives launch messages on the looper chosen by LaunchEventManager and passes each payload to
 * that manager's collectors. The message code selects both the payload type and which collectors
 * get it: startupMonitor, eventCollector and, for codes 2 to 4, threadCollector. Each collector is
 * called in a fixed order. Everything runs on the handler's thread, so the collectors see events
 * in the order they were posted.
 */
package com.selsavex.zixun;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LaunchEventHandler extends Handler {
    private LaunchEventManager owner;
    LaunchEventHandler(LaunchEventManager handlerOwner, Looper looper) {
        super(looper);
        this.owner = handlerOwner;
    }

    @Override
    public final void handleMessage(Message message) {
        Object msgObj = message.obj;
        // Codes match those posted by LaunchEventManager.sendMessage: 1 launch info, 2 activity
        // record, 3 view event, 4 custom event, 5 flush. For codes 1 to 4, a null obj is dropped
        // without reaching any collector.
        switch (message.what) {
            case 1:
                if (msgObj != null) {
                    com.welvilio.agent.aj.a_2 launchInfo = (com.welvilio.agent.aj.a_2) msgObj;
                    owner.startupMonitor.a(launchInfo);
                    owner.eventCollector.a(launchInfo);
                    return;
                }
                return;
            case 2:
                if (msgObj != null) {
                    com.welvilio.agent.u.a_2 activityRecord = (com.welvilio.agent.u.a_2) msgObj;
                    // The activity name is stored on the manager before the collectors run, so
                    // they can already read the new value.
                    owner.activityName = activityRecord.a();
                    owner.startupMonitor.a(activityRecord);
                    owner.eventCollector.a(activityRecord);
                    owner.threadCollector.a(activityRecord);
                    return;
                }
                return;
            case 3:
                if (msgObj != null) {
                    com.welvilio.agent.v.a_2 viewDataEvent = (com.welvilio.agent.v.a_2) msgObj;
                    owner.startupMonitor.a(viewDataEvent);
                    owner.eventCollector.a(viewDataEvent);
                    owner.threadCollector.a(viewDataEvent);
                    return;
                }
                return;
            case 4:
                if (msgObj != null) {
                    com.welvilio.agent.i.c activityEventInfo = (com.welvilio.agent.i.c) msgObj;
                    // When the check com.welvilio.agent.au.aa.a passes on the event's first field,
                    // that field is filled with the manager's current eventName before the
                    // collectors see the event.
                    if (com.welvilio.agent.au.aa.a((CharSequence) activityEventInfo.a())) {
                        activityEventInfo.a(owner.eventName);
                    }
                    owner.startupMonitor.a(activityEventInfo);
                    owner.eventCollector.a(activityEventInfo);
                    owner.threadCollector.a(activityEventInfo);
                    return;
                }
                return;
            // Code 5 carries no payload. It comes from onStateChange, which has already called
            // eventCollector.a(int) on the caller's thread.
            case 5:
                if (owner.eventCollector != null) {
                    owner.eventCollector.a();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
