/*
 * Lets page script tell its ZXWebView whether parent views may intercept touch events, by
 * forwarding a flag to requestDisallowInterceptTouchEvent.
 */
package com.selsavex.zixun.model.webView;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.selsavex.zixun.widget.ZXWebView;

public class Interactive{

    private ZXWebView webView;

    public Interactive(ZXWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void requestEvent(boolean disallow) {
        // Logs the calling thread name as well, because JavaScript interface methods are invoked
        // on a WebView background thread rather than the main thread.
        Log.i("you","requestDisallowInterceptTouchEvent " + disallow+"  "+Thread.currentThread().getName());
        webView.requestDisallowInterceptTouchEvent(disallow);
    }
}
