/*
 * Presents a WebResourceRequest whose URL is the wrapped request's URL after
 * QJWebView.rewriteHost, forwarding frame, gesture, method and headers to the wrapped request and
 * reporting it as not a redirect.
 */
package com.quavavo.o2o.ui.common.webview;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Map;

/**
 * GET request whose url host is rewritten by QJWebView.rewriteHost
 * 
 */
final class UrlRewriteRequest implements WebResourceRequest {
    final QJWebView view;
    final WebResourceRequest request;
    private WebResourceRequest wrapped;

    UrlRewriteRequest(QJWebView webView, WebResourceRequest request) {
        view = webView;
        this.request = request;
        wrapped = this.request;
    }

    @Override
    public Uri getUrl() {
        // Rewritten anew on each call by converting the wrapped URL to a string and reparsing the
        // result.
        return Uri.parse(QJWebView.rewriteHost(wrapped.getUrl().toString()));
    }

    @Override
    public boolean isForMainFrame() {
        return wrapped.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        // Ignores the wrapped request's redirect flag.
        return false;
    }

    @Override
    public boolean hasGesture() {
        return wrapped.hasGesture();
    }

    @Override
    public String getMethod() {
        return wrapped.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return wrapped.getRequestHeaders();
    }
}
