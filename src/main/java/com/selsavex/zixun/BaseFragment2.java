/*
 * Base fragment that detaches its presenter on destroy and reports the start and end of the page
 * to the app's analytics agent on resume and pause, keyed by getPageName.
 */
package com.selsavex.zixun;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment2<P extends BasePresenter> extends Fragment {
    protected P presenter;
    protected PageTracker tracker;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
        if (tracker != null) {
            tracker = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = MyApp.getInstance().getAnalyticsAgent();
    }

    @Override
    public void onPause() {
        super.onPause();
        // tracker is set in onCreate, which always runs before onPause; onDestroy clears it only
        // after the last pause.
        tracker.onPageEnd(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.onPageStart(getPageName());
    }

    /**
     * Defaults to the fully qualified class name; subclasses override it to report another page
     * name.
     */
    protected String getPageName() {
        return getClass().getName();
    }
}
