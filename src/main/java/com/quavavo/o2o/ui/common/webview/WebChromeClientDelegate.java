/*
 * Forwards every WebChromeClient callback it overrides to an inner client chosen with setDelegate,
 * and falls back to WebChromeClient's own behaviour while that inner client is null. Each
 * overriding method calls exactly one of the two targets and returns whatever that target returns,
 * so the inner client alone decides what a handled callback means. The three openFileChooser
 * overloads are plain methods, not overrides, and forward only when the inner client is a
 * FileChooserChromeClient. The single delegate field is the only state, and a new value applies
 * from the next callback onward.
 */
package com.quavavo.o2o.ui.common.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quavavo.o2o.ui.common.FileChooserChromeClient;

public class WebChromeClientDelegate extends WebChromeClient {

    /**
     * Null means "use WebChromeClient defaults"; setting it back to null restores them for later
     * callbacks.
     */
    private WebChromeClient delegate = null;

    /**
     * Final, so subclasses cannot intercept the swap; no check is made on the value, and null is
     * accepted.
     */
    public final void setDelegate(WebChromeClient delegate) {
        this.delegate = delegate;
    }

    public void openFileChooser(android.webkit.ValueCallback<android.net.Uri> valueCallback) {
        if (delegate != null && delegate instanceof FileChooserChromeClient) {
            ((FileChooserChromeClient) delegate).openFileChooser(valueCallback);
        }
    }

    /**
     * Takes a raw ValueCallback, so any element type is passed through unchanged to the
     * FileChooserChromeClient overload.
     */
    public void openFileChooser(android.webkit.ValueCallback valueCallback, java.lang.String acceptType) {
        if (delegate != null && delegate instanceof FileChooserChromeClient) {
            ((FileChooserChromeClient) delegate).openFileChooser(valueCallback, acceptType);
        }
    }

    /**
     * Same forwarding rule as the other overloads, with the capture hint passed on as given.
     */
    public void openFileChooser(android.webkit.ValueCallback<android.net.Uri> valueCallback, java.lang.String acceptType, java.lang.String capture) {
        if (delegate != null && delegate instanceof FileChooserChromeClient) {
            ((FileChooserChromeClient) delegate).openFileChooser(valueCallback, acceptType, capture);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Unlike openFileChooser, this forwards to any inner client; returning true tells WebView
        // that the handler owns filePathCallback, and the base implementation returns false.
        return delegate != null ? delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams) : super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // The void callbacks all follow this shape: the inner client replaces the base call rather
        // than running alongside it.
        if (delegate != null) {
            delegate.onProgressChanged(webView, progress);
        } else {
            super.onProgressChanged(webView, progress);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        if (delegate != null) {
            delegate.onReceivedTitle(webView, title);
        } else {
            super.onReceivedTitle(webView, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap icon) {
        if (delegate != null) {
            delegate.onReceivedIcon(webView, icon);
        } else {
            super.onReceivedIcon(webView, icon);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        if (delegate != null) {
            delegate.onReceivedTouchIconUrl(webView, url, precomposed);
        } else {
            super.onReceivedTouchIconUrl(webView, url, precomposed);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (delegate != null) {
            delegate.onShowCustomView(view, callback);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (delegate != null) {
            delegate.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The boolean passes straight back to WebView; without an inner client the base
        // implementation returns false, so no new window is created.
        return delegate != null ? delegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
                : super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onRequestFocus(WebView webView) {
        if (delegate != null) {
            delegate.onRequestFocus(webView);
        } else {
            super.onRequestFocus(webView);
        }
    }

    @Override
    public void onCloseWindow(WebView webView) {
        if (delegate != null) {
            delegate.onCloseWindow(webView);
        } else {
            super.onCloseWindow(webView);
        }
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        // A true result means the handler has taken the JsResult and must confirm or cancel it
        // itself; false lets WebView show its own dialog.
        return delegate != null ? delegate.onJsAlert(webView, url, message, result) : super.onJsAlert(webView, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        return delegate != null ? delegate.onJsConfirm(webView, url, message, result) : super.onJsConfirm(webView, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
        // Same ownership rule as onJsAlert, applied to the JsPromptResult and its default text.
        return delegate != null ? delegate.onJsPrompt(webView, url, message, defaultValue, result)
                : super.onJsPrompt(webView, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult result) {
        return delegate != null ? delegate.onJsBeforeUnload(webView, url, message, result)
                : super.onJsBeforeUnload(webView, url, message, result);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (delegate != null) {
            delegate.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (delegate != null) {
            delegate.onGeolocationPermissionsHidePrompt();
        } else {
            super.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The test is written the other way round from the other methods, but the outcome is the
        // same: defaults only while delegate is null.
        return delegate == null ? super.onConsoleMessage(consoleMessage) : delegate.onConsoleMessage(consoleMessage);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Any value the inner client returns, null included, goes to WebView unchanged.
        return delegate != null ? delegate.getDefaultVideoPoster() : super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return delegate != null ? delegate.getVideoLoadingProgressView() : super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        if (delegate != null) {
            delegate.getVisitedHistory(callback);
        } else {
            super.getVisitedHistory(callback);
        }
    }
}
