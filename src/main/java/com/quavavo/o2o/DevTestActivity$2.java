/*
 * Click listener that shows a notification through the activity's showNotification2, using the
 * text "SN(SUI):" followed by the current date and time.
 */
package com.quavavo.o2o;

import android.view.View;

import java.util.Date;

final class DevTestActivity$2 implements View.OnClickListener {
    final DevTestActivity activity;

    DevTestActivity$2(DevTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String content = "SN(SUI):" + new Date();
        activity.showNotification2(activity, content);
    }
}
