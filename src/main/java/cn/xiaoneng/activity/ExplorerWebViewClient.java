/*
 * Web view client that, on each navigation, loads the new URL into the same web view itself and
 * returns true to mark it handled.
 */
package cn.xiaoneng.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ExplorerWebViewClient
  extends WebViewClient
{
  final XNExplorerActivity activity;

  ExplorerWebViewClient(XNExplorerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final boolean shouldOverrideUrlLoading(WebView webView, String url)
  {
    webView.loadUrl(url);
    return true;
  }
}
