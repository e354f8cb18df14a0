package com.quavavo.o2o.index.main;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavavo.o2o.link.UrlRouter;

final class SearchActivity$5 extends WebViewClient {
    final SearchActivity activity;

    SearchActivity$5(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String s) {
        if (!UrlRouter.open(activity, s)) {
            webView.loadUrl(s);
        }
        return true;
    }

    @Override
    public final void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        activity.setLoading(true, activity.firstLoad);
        if (activity.firstLoad) {
            activity.onFirstLoad();
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        activity.setLoading(false, false);
    }
}
