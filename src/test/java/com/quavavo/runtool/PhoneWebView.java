package com.quavavo.runtool;

import android.webkit.WebView;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The run tool's WebView: a {@code javascript:} URL runs on the page and leaves its URL as it was, as a phone's WebView
 * does (Robolectric's takes it for a new page).
 */
@Implements(WebView.class)
public class PhoneWebView extends ShadowWebView {
  @Implementation
  @Override
  protected void loadUrl(String url) {
    if (!url.startsWith("javascript:")) super.loadUrl(url);
  }

  @Implementation
  @Override
  protected void loadUrl(String url, Map<String, String> headers) {
    if (!url.startsWith("javascript:")) super.loadUrl(url, headers);
  }
}
