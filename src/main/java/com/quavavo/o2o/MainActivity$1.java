/*
 * Click handler that skips the splash: it records the skip event, opens FragActivity and closes
 * MainActivity.
 */
package com.quavavo.o2o;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.index.FragActivity;

final class MainActivity$1 implements View.OnClickListener {

    final MainActivity activity;

    MainActivity$1(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // 跳过启动页
        AnalyticsTracker.trackEvent("SPLASH_2_SKIP");
        Logger.debug("MainActivity", "skin dynamic splash");
        Logger.debug("MainActivity", "skip start            :" + SystemClock.currentThreadTimeMillis());
        activity.startActivity(new Intent(activity, FragActivity.class));
        // Cancels the scheduled splash runnable before finishing, so it cannot fire after the user
        // has already left the splash.
        activity.splashHandler.removeCallbacks(activity.splashRunnable);
        activity.finish();
    }
}
