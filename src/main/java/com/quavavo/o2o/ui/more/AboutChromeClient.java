/*
 * Gives the about screen's WebView a chrome client that keeps the activity it was built with and
 * hands each progress update to the default WebChromeClient handling.
 */
package com.quavavo.o2o.ui.more;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Description :  关于页面-自定义的webView ChromeClient
 */
final class AboutChromeClient extends WebChromeClient {

    /*
     * activity的引用
     */
    private final AboutAcitivity activity;

    AboutChromeClient(final AboutAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
