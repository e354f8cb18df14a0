/*
 * Positive-button action of the tel confirmation dialog. It starts a direct CALL intent for the
 * stored tel URI, and if that throws, it logs the error and tries a DIAL intent, which opens the
 * dialer without placing the call. A failure of the fallback is logged too, so neither failure
 * escapes the click handler.
 */
package com.quavavo.o2o.ui.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quavavo.o2o.common.log.Logger;

final class TelDialogListener implements android.content.DialogInterface.OnClickListener {
    final ActivityWebViewClient client;

    final Uri uri;

    TelDialogListener(ActivityWebViewClient client, Uri uri) {
        this.client = client;
        this.uri = uri;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            Intent intent = new Intent("android.intent.action.CALL", uri);
            client.activity.startActivity(intent);
        } catch (Exception exception) {
            Logger.errorWithCause(client.activity.logTag, exception.getMessage(), exception);
            // Fall back to the dialer when a direct call is not possible
            try {
                Intent dialIntent = new Intent("android.intent.action.DIAL", uri);
                client.activity.startActivity(dialIntent);
            } catch (Exception dialException) {
                Logger.errorWithCause(client.activity.logTag, dialException.getMessage(), dialException);
            }
        }
    }
}
