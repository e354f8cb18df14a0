/*
 * Passes WebView page events to the hosting AppWebActivity: load progress goes to its progress
 * bar, page titles go to its title text, and JavaScript alert and confirm calls open native
 * dialogs. Both dialog handlers return true, so the WebView waits on the JsResult. Every way of
 * closing either dialog resolves that result.
 */
package com.quavavo.o2o.ui.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AppWebChromeClient extends WebChromeClient {

    /**
     * The activity's progressBar and titleText are read on each callback. The null checks let a
     * layout work without them.
     */
    final AppWebActivity activity;

    AppWebChromeClient(AppWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        super.onProgressChanged(view, newProgress);
        if (activity.progressBar != null) {
            activity.progressBar.setProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

        // super is not called. Each reported title simply replaces the text.
        if (activity.titleText != null) {
            activity.titleText.setText(title);
        }
    }

    @Override
    public boolean onJsAlert(android.webkit.WebView view, String url,
                             final String message, final JsResult result) {
        // 弹出对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.getHostActivity());
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        // Back press or an outside tap goes through this listener and cancels the result, so the
        // page's script is not left waiting.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        builder.show();
        // Returning true tells the WebView this client shows the dialog and will call confirm or
        // cancel itself.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {
        // 弹出对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.getHostActivity());
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        // Both the negative button and cancelling resolve with cancel, so the page's confirm()
        // returns true only for the positive button.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        builder.show();
        return true;
    }
}
