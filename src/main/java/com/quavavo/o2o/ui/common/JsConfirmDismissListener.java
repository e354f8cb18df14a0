/*
 * Cancel listener for a JavaScript confirm dialog; dismissing it without a button cancels the held
 * JsResult, so confirm returns false to the page.
 */
package com.quavavo.o2o.ui.common;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmDismissListener implements android.content.DialogInterface.OnCancelListener {
    final ActivityChromeClient client;

    final JsResult result;

    JsConfirmDismissListener(ActivityChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        result.cancel();
    }
}
