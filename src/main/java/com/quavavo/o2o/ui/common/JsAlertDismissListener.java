/*
 * Cancel listener for a JavaScript alert dialog: dismissing it with back or an outside tap
 * resolves the held JsResult with cancel and releases the waiting script.
 */
package com.quavavo.o2o.ui.common;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertDismissListener implements android.content.DialogInterface.OnCancelListener {
    final ActivityChromeClient client;

    final JsResult result;

    JsAlertDismissListener(ActivityChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        result.cancel();
    }
}
