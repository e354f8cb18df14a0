/*
 * Checks the web screen from three sides. A built WebActivity loads its intent's URL into its
 * WebView with the app's package name as an extra request header, and a click on the top bar's
 * left image finishes it. The static getHeaderTypeForUrl picks a bar type from a URL alone.
 * MyWebActivity's WebViewClient lets a followed link load in place.
 */
package com.selsavex.zixun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.activity.other.MyWebActivity;
import com.selsavex.zixun.widget.ZXWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The web screen loads its URL with the app's headers under its top bar, and the bar's back closes it; the bar a path gets; the in-app browser follows links. */
@RunWith(ZixunTestRunner.class)
public class WebScreenTest {

  @Test
  public void loadsItsUrlAndBackCloses() {
    String url = "http://m.portal.example/zixun/news/1";
    WebActivity web = Robolectric.buildActivity(WebActivity.class,
        WebActivity.buildIntent(RuntimeEnvironment.getApplication(), url)).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    ZXWebView webView = web.findViewById(R.id.webView);
    // Both the URL and the headers come from the last loadUrl call on the shadow, so the headers
    // checked are the ones sent with this URL.
    assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    assertEquals("com.quavavo.o2o.pro", shadowOf(webView).getLastAdditionalHttpHeaders().get("packageName"));

    web.findViewById(R.id.heade_left_img).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // isFinishing turns true once finish has been called, so no teardown is needed to see it.
    assertTrue(web.isFinishing());
  }

  @Test
  public void theExchangeRecordPageHasTheTaskBarAndTheRootTheDefault() {
    // Type 2 for the exchange record path and type 1 for a bare host root, decided from the URL
    // alone with no activity built.
    assertEquals(2, WebActivity.getHeaderTypeForUrl("http://mobile.portal.example/zixunRenwu/exchange_record/"));
    assertEquals(1, WebActivity.getHeaderTypeForUrl("http://m.portal.example/"));
  }

  @Test
  public void theInAppBrowserFollowsALink() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebActivity.class)
        .putExtra("url", "http://m.portal.example/zixun/news/1");
    ZXWebView webView = Robolectric.buildActivity(MyWebActivity.class, intent).setup().get().findViewById(R.id.webView);
    // false from shouldOverrideUrlLoading means the WebView loads the link itself instead of the
    // app taking it over.
    assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://m.portal.example/zixun/news/2"));
  }
}
