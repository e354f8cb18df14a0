/*
 * Reports page-load progress to `WebViewInstrumentation` before the default `WebChromeClient`
 * handling runs. It also declares three `openFileChooser` variants taking a callback with optional
 * accept type and capture strings.
 */
package com.selsavex.zixun.widget;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welvilio.sdk.agent.engine.external.WebViewInstrumentation;

public class FileWebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        WebViewInstrumentation.setProgressChanged(view,newProgress);
        super.onProgressChanged(view, newProgress);
    }

    // File chooser requests are ignored.
    public void openFileChooser(ValueCallback<Uri> filePathCallback) {
    }

    /**
     * Takes a raw `ValueCallback` rather than `ValueCallback<Uri>`.
     */
    public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
    }

    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType,String capture) {
    }
}
