/*
 * Click handler for the splash image. If the splash content is ready and carries a real link, it
 * hands the link to UrlRouter with a PendingIntent for FragActivity. Only when the router accepts
 * the link does it cancel the splash timer and close MainActivity.
 */
package com.quavavo.o2o;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.index.FragActivity;
import com.quavavo.o2o.link.UrlRouter;

/**
 * 连接的进入页面
 */
final class MainActivity$2 implements View.OnClickListener {
    final MainActivity activity;

    MainActivity$2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AnalyticsTracker.trackEvent("SPLASH_2_CLICK");
        String url = activity.splashInfo.getUrl();
        if (activity.splashReady.get() && !TextUtils.isEmpty(url) && !"http://".equals(url)) {
            Intent intent = new Intent(activity, FragActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
            if (UrlRouter.openWithPendingIntent(activity, url, null, pendingIntent)) {
                activity.splashHandler.removeCallbacks(activity.splashRunnable);
                activity.finish();
            }
        }
    }
}
