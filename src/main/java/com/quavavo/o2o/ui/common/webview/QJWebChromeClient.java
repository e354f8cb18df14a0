package com.quavavo.o2o.ui.common.webview;

import android.webkit.WebChromeClient;

/**
 * The web view's own chrome client: a {@link WebChromeClientDelegate} around the one a screen sets.
 */
public class QJWebChromeClient extends WebChromeClientDelegate {

    public final void setChromeClient(WebChromeClient client) {
        setDelegate(client);
    }
}
