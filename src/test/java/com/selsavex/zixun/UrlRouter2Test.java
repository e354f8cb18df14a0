package com.selsavex.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** UrlRouter2 opens a web link in the web screen, an app link in the screen that declares it, a phone number in the dialer. */
@RunWith(ZixunTestRunner.class)
public class UrlRouter2Test {

  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void webLinkOpensWebScreen() {
    assertTrue(UrlRouter2.open(app, "http://m.portal.example/special/1"));
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals("com.selsavex.zixun.activity.WebActivity", started.getComponent().getClassName());
    assertEquals("http://m.portal.example/special/1", started.getStringExtra("web_url"));
  }

  @Test
  public void appLinkOpensItsScreen() throws Exception {
    // Registers a VIEW filter for scheme zixun and host zixun_app on the splash screen; without it
    // the package manager finds no activity for the link.
    ComponentName screen = new ComponentName(app, "com.selsavex.zixun.ui.splash.KSplashActivity");
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataScheme("zixun");
    filter.addDataAuthority("zixun_app", null);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(screen, filter);

    assertTrue(UrlRouter2.route(app, "zixun://zixun_app/collects"));
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertEquals(Uri.parse("zixun://zixun_app/collects"), started.getData());
    // The started intent is limited to the app's own package, so it cannot resolve to another
    // app's screen.
    assertEquals(app.getPackageName(), started.getPackage());
  }

  @Test
  public void appPageLinkOpensThePageWithItsData() {
    // "url" names the native page, here the search screen, and the whole "data" object is handed
    // to it as a JSON string in "open_params_key".
    assertTrue(UrlRouter2.open(app, "zxtt://open/native?params={\"url\":\"search_result\",\"data\": {\"keyword\":\"水电\",\"tab_index\":\"1\"}}"));
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals("com.selsavex.zixun.activity.SearchActivity", started.getComponent().getClassName());
    assertEquals("水电", com.alibaba.fastjson.JSON.parseObject(started.getStringExtra("open_params_key")).getString("keyword"));

    // The webview form takes its address from params' "url" and starts the web screen with it in
    // "web_url".
    assertTrue(UrlRouter2.open(app, "zxtt://open/webview?params={\"url\":\"http://news.m.portal.example/zx/\",\"is_steep\":1}"));
    assertEquals("http://news.m.portal.example/zx/", shadowOf(app).getNextStartedActivity().getStringExtra("web_url"));
  }

  @Test
  public void linkNoScreenDeclaresOpensNothing() {
    assertFalse(UrlRouter2.open(app, "zixun://nowhere/x"));
    assertFalse(UrlRouter2.open(app, "zxtt://open/native?params={\"url\":\"nowhere\"}"));
    // Null means the queue of started activities is empty, so neither failed link started
    // anything.
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void phoneLinkOpensDialer() {
    assertTrue(UrlRouter2.openUrl(app, "tel:010-1234-5678"));
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, started.getAction());
    // The dashes are dropped: "010-1234-5678" dials as "tel:01012345678".
    assertEquals(Uri.parse("tel:01012345678"), started.getData());
  }
}
