/*
 * Positive-button listener for a JavaScript alert dialog; a click confirms the held JsResult, so
 * the script blocked on alert resumes.
 */
package com.quavavo.o2o.ui.common;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements android.content.DialogInterface.OnClickListener {
    final ActivityChromeClient client;

    final JsResult result;

    JsAlertOkListener(ActivityChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        result.confirm();
    }
}
