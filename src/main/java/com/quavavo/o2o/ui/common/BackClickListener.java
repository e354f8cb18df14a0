/*
 * Click listener that forwards any click on its view to the browser activity's back handling.
 */
package com.quavavo.o2o.ui.common;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener {
    final AIOWebBrowserActivity activity;

    BackClickListener(AIOWebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
