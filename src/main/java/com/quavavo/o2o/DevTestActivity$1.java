/*
 * Click listener that shows a notification through showNotification, using the text "SN:" followed
 * by the current date and time.
 */
package com.quavavo.o2o;

import android.view.View;

import java.util.Date;

final class DevTestActivity$1 implements View.OnClickListener {
    final DevTestActivity activity;

    DevTestActivity$1(DevTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String content = "SN:" + new Date();
        activity.showNotification(activity, content);
    }
}
