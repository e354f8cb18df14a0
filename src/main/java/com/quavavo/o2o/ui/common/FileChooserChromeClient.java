package com.quavavo.o2o.ui.common;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

// Legacy file chooser hooks invoked by the WebView; intentionally left empty
public class FileChooserChromeClient extends WebChromeClient {
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {

    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

    }
}
