/*
 * Builds the web screen on a news URL and drives the JavaScript interfaces its WebView exposes,
 * fetched from the WebView's shadow under the names "Device" and "JiaApp". The first test reads
 * device info as JSON, then calls the bridge's login check, login jump, share and scan in turn,
 * checking the started activity or dialog after each call. The second runs the bridge's refresh on
 * a separate thread and checks that the reload waits for the main looper. Both tests idle the main
 * looper after setup, so work the activity posted while being created has run before the WebView
 * is looked up.
 */
package com.selsavex.zixun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.client.android.CaptureActivity;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.webView.DeviceInfo;
import com.selsavex.zixun.model.webView.NativeApi;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.widget.ZXWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The page's JavaScript interfaces on the web screen: device info, sign-in when signed out, the share sheet, the QR scanner. */
@RunWith(ZixunTestRunner.class)
public class WebJsTest {

  @Test
  public void pageInterfacesAnswer() {
    Application app = RuntimeEnvironment.getApplication();
    WebActivity web = Robolectric.buildActivity(WebActivity.class,
        WebActivity.buildIntent(app, "http://m.portal.example/zixun/news/1")).setup().get();
    // Drains work the activity posted during setup before the WebView is inspected.
    shadowOf(Looper.getMainLooper()).idle();
    ZXWebView webView = web.findViewById(R.id.webView);

    // getInfo returns a JSON string, and parsing it lets each field be checked by key.
    DeviceInfo device = (DeviceInfo) shadowOf(webView).getJavascriptInterface("Device");
    JSONObject info = JSON.parseObject(device.getInfo());
    assertEquals("com.quavavo.o2o.pro", info.getString("packageName"));
    // The city must match whatever AppPrefs holds in this run.
    assertEquals(AppPrefs.getCityName(), info.getString("city"));

    NativeApi api = (NativeApi) shadowOf(webView).getJavascriptInterface("JiaApp");
    // No session was set in this test, so the bridge reports signed out.
    assertFalse(api.isLogin());
    api.jumpLogin();
    // getNextStartedActivity pops the oldest start recorded on this activity, so the login start
    // is read before any later one.
    assertEquals(LoginByPhoneActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

    api.share("标题", "描述", "http://m.portal.example/zixun/news/1", "", "");
    assertNotNull(ShadowDialog.getLatestDialog());

    // Granted before scan, so the scanner starts at once rather than the camera being asked for.
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    api.scan();
    // The scanner is started for a result, so it is read from the for-result queue, not the plain
    // one.
    assertEquals(CaptureActivity.class.getName(), shadowOf(web).getNextStartedActivityForResult().intent.getComponent().getClassName());
  }

  @Test
  public void aRefreshFromThePageReloadsOnTheMainThread() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class,
        WebActivity.buildIntent(app, "http://m.portal.example/zixun/news/1")).setup();
    shadowOf(Looper.getMainLooper()).idle();
    ZXWebView webView = controller.get().findViewById(R.id.webView);
    NativeApi api = (NativeApi) shadowOf(webView).getJavascriptInterface("JiaApp");

    // A page calls its interfaces on the WebView's bridge thread, where the WebView's own methods throw.
    Thread bridge = new Thread(api::refresh, "JavaBridge");
    bridge.start();
    bridge.join();
    // join has returned, yet no reload has happened, because refresh only posted it to the main
    // looper.
    assertEquals(0, shadowOf(webView).getReloadInvocations());
    shadowOf(Looper.getMainLooper()).idle();
    // Idling the looper runs that post exactly once.
    assertEquals(1, shadowOf(webView).getReloadInvocations());

    controller.pause().stop().destroy();
  }
}
