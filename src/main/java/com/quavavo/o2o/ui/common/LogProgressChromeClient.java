package com.quavavo.o2o.ui.common;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class LogProgressChromeClient extends WebChromeClient {
    final LogViewActivity activity;

    LogProgressChromeClient(LogViewActivity logviewactivity) {
        super();
        activity = logviewactivity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        activity.progressBar.setProgress(i);
        // The bar is hidden at 100 percent; nothing in this class makes it visible again.
        if (i == 100)
            activity.progressBar.setVisibility(View.GONE);
    }
}
