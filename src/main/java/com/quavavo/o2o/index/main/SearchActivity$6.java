package com.quavavo.o2o.index.main;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class SearchActivity$6 extends WebChromeClient {
    final SearchActivity activity;

    SearchActivity$6(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int i) {
        if (i >= 92) {
            activity.setLoading(false, false);
        }
    }
}
