/*
 * Bridges WebView chrome events to the owning browser activity: page titles go into its title
 * view, and JavaScript alert and confirm calls become native dialogs built on the activity's
 * current activity. Each dialog gets listener objects that share the same JsResult, so the button
 * or dismissal the user triggers resolves the script's pending call.
 */
package com.quavavo.o2o.ui.common;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ActivityChromeClient extends WebChromeClient {
    final AIOWebBrowserActivity activity;

    ActivityChromeClient(AIOWebBrowserActivity browserActivity) {
        super();
        activity = browserActivity;
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        activity.titleView.setText(title);
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message,
                                   JsResult jsresult) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                activity.getCurrentActivity());
        builder.setTitle("\u63D0\u793A");
        builder.setMessage(message);
        builder.setPositiveButton("\u786E\u5B9A", new JsAlertOkListener(
                this, jsresult));
        builder.setOnCancelListener(new JsAlertDismissListener(this,
                jsresult));
        builder.show();
        // Returning true tells the WebView that this client handles the alert, so the script stays
        // blocked until a listener resolves the result.
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message,
                                     JsResult jsresult) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                activity.getCurrentActivity());
        builder.setTitle("\u63D0\u793A");
        builder.setMessage(message);
        builder.setPositiveButton("\u786E\u5B9A", new JsConfirmOkListener(
                this, jsresult));
        // For confirm, the negative button and the cancel listener both map to cancel, so the
        // script sees false whether the user taps the button or dismisses the dialog.
        builder.setNegativeButton("\u53D6\u6D88",
                new JsConfirmCancelListener(this, jsresult));
        builder.setOnCancelListener(new JsConfirmDismissListener(this,
                jsresult));
        builder.show();
        return true;
    }
}
