/*
 * Mirrors WebView load progress, from 0 to 100, onto the log view activity's progress bar and
 * hides the bar once progress reaches 100.
 */
package com.quavavo.o2o.ui.common;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class LogProgressChromeClient extends WebChromeClient {
    final LogViewActivity activity;

    LogProgressChromeClient(LogViewActivity logViewActivity) {
        super();
        activity = logViewActivity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        activity.progressBar.setProgress(newProgress);
        // Nothing here shows the bar again, so after one full load it stays hidden.
        if (newProgress == 100)
            activity.progressBar.setVisibility(View.GONE);
    }
}
