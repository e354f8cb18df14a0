package com.quavavo.o2o.ui.common.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view's own client: a {@link WebViewClientDelegate} around the client a screen sets,
 * which also hears when the page's document is ready or failed (reported by the injected script).
 */
public class QJWebViewClient extends WebViewClientDelegate {

    private WebViewClient webClient;

    public final void setWebClient(WebViewClient client) {
        webClient = client;
        setDelegate(client);
    }

    public void onDomContentLoaded(WebView view, String url) {
        if (webClient instanceof QJWebViewClient) {
            ((QJWebViewClient) webClient).onDomContentLoaded(view, url);
        }
    }

    public void onDomError(WebView view, String url, String message) {
        if (webClient instanceof QJWebViewClient) {
            ((QJWebViewClient) webClient).onDomError(view, url, message);
        }
    }
}
