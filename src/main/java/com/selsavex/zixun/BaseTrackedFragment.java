/*
 * Fragment base that reports page enter on resume and page leave on pause through the app's
 * analytics agent, adding getObjectId when it is not empty. The tracked flag pairs the two calls,
 * so each startPage is followed by at most one endPage; the presenter is detached in onDestroy.
 */
package com.selsavex.zixun;

import android.os.Bundle;
import android.text.TextUtils;

import com.segment.analytics.ObjectInfo;

public class BaseTrackedFragment<P extends BasePresenter> extends AddableFragment implements HeadNavigationListener {
    protected PageTracker tracker;
    protected P presenter;
    /**
     * True between a sent startPage and its endPage; a second enter or leave in a row is ignored.
     */
    protected boolean tracked;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = MyApp.getInstance().getAnalyticsAgent();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageEnter();
    }

    @Override
    public void onPause() {
        super.onPause();
        trackPageLeave();
    }

    /**
     * Empty here; in TrackedPermissionFragment these decide whether onResume tracks.
     */
    @Override
    public void markPaused() {

    }

    @Override
    public void markResumed() {

    }

    @Override
    public void trackPageEnter() {
        if (!tracked && tracker != null) {
            ObjectInfo objectInfo = new ObjectInfo();
            // An empty id leaves objectInfo without an object id, which is what the default
            // getObjectId gives.
            if (!TextUtils.isEmpty(getObjectId())) {
                objectInfo.putObjectId(getObjectId());
            }
            tracker.startPage(getPageName(), null, objectInfo);
            tracked = true;
        }
    }

    @Override
    public void trackPageLeave() {
        if (tracked && tracker != null) {
            ObjectInfo objectInfo = new ObjectInfo();
            if (!TextUtils.isEmpty(getObjectId())) {
                objectInfo.putObjectId(getObjectId());
            }
            tracker.endPage(getPageName(), objectInfo);
            tracked = false;
        }
    }

    /**
     * Every subclass that does not override this reports the same fixed page name.
     */
    protected String getPageName() {
        return "untracked_page";
    }

    protected String getObjectId() {
        return "";
    }

    protected String getExtraInfo() {
        return "";
    }
}
