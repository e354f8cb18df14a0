package com.quavavo.o2o.ui.me;

import android.view.View;

import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.common.AppUpdateHelper;
import com.quavavo.o2o.common.model.CNVResponse;

final class MyMoreActivity$6$1 implements View.OnClickListener {
    final MyMoreActivity$6 listener;
    final CNVResponse val$response;

    MyMoreActivity$6$1(MyMoreActivity$6 listener, CNVResponse response) {
        this.listener = listener;
        this.val$response = response;
    }

    @Override
    public final void onClick(View view) {
        // The tap is recorded before the download call, so it counts even if that call throws.
        AnalyticsTracker.trackEvent("update_now");
        AppUpdateHelper.downloadUpdate(this.listener.activity.getAppContext(), this.val$response);
    }
}
