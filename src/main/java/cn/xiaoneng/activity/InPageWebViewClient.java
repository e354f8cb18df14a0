/*
 * Keeps navigation inside the WebView. Each requested URL is loaded into the same view, and true
 * is returned so the system does not hand it to another app.
 */
package cn.xiaoneng.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class InPageWebViewClient extends WebViewClient {
    final ShowPictureActivity activity;
    
    InPageWebViewClient(ShowPictureActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {    
        view.loadUrl(url);    
        return true;    
    }

}
