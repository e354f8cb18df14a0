package com.quavavo.o2o.ui.me;

import android.view.View;

import com.quavavo.o2o.analytics.AnalyticsTracker;

final class MyMoreActivity$6$2 implements View.OnClickListener {
    final MyMoreActivity$6 listener;

    MyMoreActivity$6$2(MyMoreActivity$6 listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        // Only records that the update was postponed; nothing else happens here.
        AnalyticsTracker.trackEvent("update_delay");
    }
}
