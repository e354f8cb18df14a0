/*
 * Fragment base that tracks page enter and leave with the analytics agent, detaches its presenter
 * in onDestroy, and forwards permission results to PermissionHelper with this fragment as the
 * callback. trackPageEnter and trackPageLeave alternate through the tracked flag, and markPaused
 * and markResumed let outside code keep onResume from sending an enter.
 */
package com.selsavex.zixun;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.segment.analytics.ObjectInfo;

import java.util.List;

public abstract class TrackedPermissionFragment<P extends BasePresenter> extends Fragment implements HeadNavigationListener, PermissionHelper.PermissionCallbacks {

    public P presenter;
    public PageTracker tracker;
    /**
     * markPaused sets resumed and markResumed clears it. While it is set, onResume sends no page enter
     * event.
     */
    protected boolean resumed, tracked;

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
        // tracker comes from the app singleton; trackPageEnter and trackPageLeave do nothing while
        // it is null.
        tracker = MyApp.getInstance().getAnalyticsAgent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause still sends a leave while resumed is set, so the flag only holds back the next
        // enter.
        if (!resumed) {
            trackPageEnter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        trackPageLeave();
    }

    @Override
    public void markPaused() {
        this.resumed = true;
    }

    @Override
    public void markResumed() {
        this.resumed = false;
    }

    @Override
    public void trackPageEnter() {
        // Because of the tracked flag, a second enter before trackPageLeave sends nothing.
        if (!tracked && tracker != null) {
            ObjectInfo objectInfo = new ObjectInfo();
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

    protected String getPageName() {
        return "untracked_page";
    }

    protected String getObjectId() {
        return "";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this as the PermissionCallbacks receiver; onPermissionsGranted and
        // onPermissionsDenied are empty here for subclasses to override.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
