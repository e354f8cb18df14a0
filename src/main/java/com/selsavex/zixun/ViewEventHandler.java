/*
 * Receives view messages on the looper chosen by ViewEventManager and passes each typed payload to
 * that manager's trackers in a fixed order. Each code sends its payload to a different set of
 * trackers.
 */
package com.selsavex.zixun;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ViewEventHandler extends Handler {
    private ViewEventManager owner;

    ViewEventHandler(ViewEventManager handlerOwner, Looper looper) {
        super(looper);
        this.owner = handlerOwner;
    }

    @Override
    public final void handleMessage(Message message) {
        Object obj = message.obj;
        // A null payload is dropped for every code. Codes 1 to 4 match the ones posted by
        // ViewEventManager: activity record, view event, custom event and H5 page state.
        if (obj == null) {
            return;
        }
        switch (message.what) {
            case 1:
                com.welvilio.agent.u.a_2 activityRecord = (com.welvilio.agent.u.a_2) obj;
                owner.cacheTracker.a(activityRecord);
                owner.stateTracker.a(activityRecord);
                owner.sessionTracker.a(activityRecord);
                owner.webCollector.a(activityRecord);
                return;
            case 2:
                com.welvilio.agent.v.a_2 viewDataEvent = (com.welvilio.agent.v.a_2) obj;
                owner.cacheTracker.a(viewDataEvent);
                owner.sessionTracker.a(viewDataEvent);
                return;
            case 3:
                owner.cacheTracker.a((com.welvilio.agent.i.c) obj);
                return;
            case 4:
                owner.stateTracker.a((com.welvilio.agent.ap.f.a_2) obj);
                return;
            default:
                return;
        }
    }
}
