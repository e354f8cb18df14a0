package com.quavavo.o2o;

import android.os.Bundle;

import com.quavavo.o2o.common.AppCache;

/**
 * Fragment base of the newer screens: {@link HeadFragment} with the app's stored session at hand.
 */
public class BaseFragment extends HeadFragment {

    protected AppCache appCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appCache = AppCache.getInstance();
    }
}
