/*
 * Forwards each WebViewClient callback it overrides to an inner client set with setDelegate, or to
 * WebViewClient's own behaviour while that client is null. Boolean and WebResourceResponse results
 * pass through untouched, so the inner client fully decides URL overriding, key handling and
 * request interception. Any WebViewClient callback not overridden here always runs the base
 * implementation, even when a delegate is set.
 */
package com.quavavo.o2o.ui.common.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientDelegate extends WebViewClient {

    /**
     * Null selects WebViewClient defaults for every overridden callback.
     */
    private WebViewClient delegate;

    public WebViewClientDelegate() {
        // Same value the field would hold anyway; the class starts in pass-to-defaults mode.
        delegate = null;
    }

    /**
     * Final, so subclasses cannot intercept the swap; the new client is used from the next
     * callback and null is allowed.
     */
    public final void setDelegate(WebViewClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // True stops WebView from loading url itself; with no delegate the base returns false and
        // WebView loads it.
        return delegate == null ? super.shouldOverrideUrlLoading(webView, url) : delegate.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        // The void callbacks all follow this shape: exactly one of the inner client or the base
        // runs.
        if (delegate != null) {
            delegate.onPageStarted(webView, url, bitmap);
        } else {
            super.onPageStarted(webView, url, bitmap);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (delegate != null) {
            delegate.onPageFinished(webView, url);
        } else {
            super.onPageFinished(webView, url);
        }
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        if (delegate != null) {
            delegate.onLoadResource(webView, url);
        } else {
            super.onLoadResource(webView, url);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (delegate != null) {
            delegate.onReceivedError(webView, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
        if (delegate != null) {
            delegate.onFormResubmission(webView, dontResend, resend);
        } else {
            super.onFormResubmission(webView, dontResend, resend);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean needRedirect) {
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(webView, url, needRedirect);
        } else {
            super.doUpdateVisitedHistory(webView, url, needRedirect);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The chosen handler must call proceed or cancel on sslErrorHandler; the base
        // implementation cancels the load.
        if (delegate != null) {
            delegate.onReceivedSslError(webView, sslErrorHandler, sslError);
        } else {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        // The base implementation cancels the authentication request, so credentials are only
        // supplied by an inner client.
        if (delegate != null) {
            delegate.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
        } else {
            super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        return delegate == null ? super.shouldOverrideKeyEvent(webView, keyEvent) : delegate.shouldOverrideKeyEvent(webView, keyEvent);
    }

    @Override
    public void onScaleChanged(WebView webView, float oldScale, float newScale) {
        if (delegate != null) {
            delegate.onScaleChanged(webView, oldScale, newScale);
        } else {
            super.onScaleChanged(webView, oldScale, newScale);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (delegate != null) {
            delegate.onReceivedLoginRequest(view, realm, account, args);
        } else {
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @SuppressLint("Deprecated")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
        // String-URL overload: WebViewClient's request-based overload calls this one by default,
        // so an inner client that overrides only this form still sees intercepted requests. A null
        // result lets WebView fetch the resource normally.
        return delegate != null ? delegate.shouldInterceptRequest(view, url) : super.shouldInterceptRequest(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The inner client's request-based overload is called; if it does not override it, its own
        // base routes to its string-URL overload.
        return delegate != null ? delegate.shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
    }
}
