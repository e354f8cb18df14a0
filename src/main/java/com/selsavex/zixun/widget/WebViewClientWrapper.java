/*
 * Forwards page events to the screen's client held in one field, which setWebClient may swap at
 * any time. For both URL-loading checks and the SSL error the base WebViewClient answers when no
 * client is set; the page-start, page-finish and error events are simply not passed on then.
 */
package com.selsavex.zixun.widget;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The client a ZXWebView keeps for itself. The client a screen sets (setWebClient) still hears
 * every page event: each callback goes to it first, and to the default behaviour when none is set.
 */
public class WebViewClientWrapper extends WebViewClient {

    private WebViewClient webClient;

    public void setWebClient(WebViewClient webClient) {
        this.webClient = webClient;
    }

    /**
     * The string form is forwarded as well as the request form, so the screen's client sees the
     * check whichever form the WebView calls.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return webClient != null ? webClient.shouldOverrideUrlLoading(view, url)
                : super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // A screen client that overrides only the string form still sees this check, because
        // WebViewClient's default request form passes the URL string on to the string form.
        return webClient != null ? webClient.shouldOverrideUrlLoading(view, request)
                : super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (webClient != null) {
            webClient.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (webClient != null) {
            webClient.onPageFinished(view, url);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (webClient != null) {
            webClient.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (webClient != null) {
            webClient.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /**
     * The base method cancels the request, so with no screen client a certificate error stops the
     * load.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (webClient != null) {
            webClient.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }
}
