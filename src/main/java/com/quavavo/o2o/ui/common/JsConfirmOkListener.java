/*
 * Positive-button listener for a JavaScript confirm dialog; a click confirms the held JsResult, so
 * the page's confirm call returns true.
 */
package com.quavavo.o2o.ui.common;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener implements android.content.DialogInterface.OnClickListener {
    final ActivityChromeClient client;

    final JsResult result;

    JsConfirmOkListener(ActivityChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        result.confirm();
    }
}
