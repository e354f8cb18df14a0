/*
 * Closes the hosting AppWebActivity when the view it is attached to is clicked.
 */
package com.quavavo.o2o.ui.web;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final AppWebActivity activity;
    BackClickListener(AppWebActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
