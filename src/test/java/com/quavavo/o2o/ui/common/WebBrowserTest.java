/*
 * Tests WebBrowserActivity and the QJWebView in its first fragment against the stub server. The
 * first test waits for the remote configuration, opens a page, and checks the title and the share
 * menu. It calls the Device and JiaApp JavaScript interfaces directly, then passes tel and
 * app-scheme links to the web view client, then presses back. The second test recreates the
 * activity and checks that no other activity is started. The third checks which extra headers a
 * load carries, for an outside host and for the app's own hosts. A key issued by this server is
 * dropped after each test.
 */
package com.quavavo.o2o.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.client.android.CaptureActivity;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.remoteconfig.RemoteConfigManager;
import com.quavavo.o2o.ui.common.webview.QJWebView;
import com.quavavo.o2o.ui.common.webview.api.DeviceInfo;
import com.quavavo.o2o.ui.common.webview.api.NativeApi;
import com.quavavo.stubserver.StubServerRule;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The in-app browser: the page loads with its title and the title-bar menu the stand-in's
 * configuration gives it (its 分享 shares); the page's JavaScript interfaces answer; a phone link asks
 * first, a link of the app's scheme opens its screen; back closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {
    /**
     * One server serves every test in this class.
     */
    @ClassRule public static StubServerRule server = new StubServerRule();

    /** The key this stand-in issued means nothing to the next one: dropped as a refused key is. */
    @After
    public void dropKey() {
        QOPENService.validateKey(203);
    }

    /**
     * This helper also requires VISIBLE, so a hidden view with the same text is skipped. A hidden
     * view can still be returned when one of its ancestors is hidden, because only the view itself
     * is checked.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pageTitleMenuInterfacesTelAndBack() throws Exception {
        RemoteConfigManager.startAppConfigTask(RuntimeEnvironment.getApplication()); // at splash, before the sign key exists
        // Polls for up to 200 × 100 ms, that is 20 seconds, until the menu configuration appears.
        // The key is looked up exactly as written here.
        for (int i = 0; i < 200 && RemoteConfigManager.getConfig("meunConfig") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertNotNull(RemoteConfigManager.getConfig("meunConfig"));

        Intent intent = new Intent("com.quavavo.o2o.pro.action.webbrower");
        intent.putExtra("quavavo_webview_url", "http://h5.m.shop.example/goods/1.html");
        intent.putExtra("quavavo_title", "商品详情");
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
        // Idling lets the fragment attach and start its load before its web view is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The browser's content is taken to be the first fragment in the support fragment manager.
        QJWebView webView = ((WebBrowserFragment) browser.getSupportFragmentManager().getFragments().get(0)).getWebView();
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("h5.m.shop.example/goods/1.html"));
        View root = browser.getWindow().getDecorView();
        assertNotNull(withText(root, "商品详情"));
        // the title bar's 分享 opens the share sheet, once
        withText(root, "分享").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one shown dialog guards against the share sheet opening twice for one tap.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Dismissing here means the later getLatestAlertDialog calls see only sheets opened
        // afterwards.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The interfaces are fetched from the shadow under their JavaScript names and called as
        // page script would call them, with no JavaScript run.
        DeviceInfo device = (DeviceInfo) shadowOf(webView).getJavascriptInterface("Device");
        assertEquals("com.quavavo.o2o.pro", JSON.parseObject(device.getInfo()).getString("package"));
        NativeApi jiaApp = (NativeApi) shadowOf(webView).getJavascriptInterface("JiaApp");
        jiaApp.share("沙发", "布艺沙发", "http://h5.m.shop.example/goods/1.html", "", null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(sheet);
        assertTrue(sheet.isShowing());
        sheet.dismiss();
        // share2 offers only the page's platforms; WeChat shares through the opensdk, which finds no WeChat here.
        jiaApp.share2("沙发", "布艺沙发", "http://h5.m.shop.example/goods/1.html", "", null, "WechatSession,QQSession");
        shadowOf(Looper.getMainLooper()).idle();
        sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, sheet.getListView().getAdapter().getCount());
        assertEquals("QQ好友", sheet.getListView().getAdapter().getItem(1));
        shadowOf(sheet).clickOnItem(0);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        jiaApp.scan();
        // scan starts the capture screen for a result, so it is read from the for-result record.
        assertEquals(CaptureActivity.class.getName(), shadowOf(browser).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Clearing makes the null check below see only starts caused by the tel link.
        shadowOf(browser).clearNextStartedActivities();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4008885818");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The tel link only asks first: a dialog is shown and no dial activity is started yet.
        assertTrue(shadowOf(browser).getNextStartedActivity() == null);
        // a link of the app's own scheme opens its screen
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "quavavo://main_app/msgBox");
        assertEquals("com.quavavo.o2o.pro.action.msg_box", shadowOf(browser).getNextStartedActivity().getAction());

        // Back on this single-page browser finishes the activity.
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void turningTheOnlyPageStartsNoHomeOverIt() {
        Intent intent = new Intent("com.quavavo.o2o.pro.action.webbrower");
        intent.putExtra("quavavo_webview_url", "http://h5.m.shop.example/goods/1.html");
        // setup followed by recreate runs a full destroy and re-create. Nothing may be started on
        // the application meanwhile.
        Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().recreate();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theAppsPagesGetTheUserAndDeviceHeadersAnOutsidePageDoesNot() {
        Intent intent = new Intent("com.quavavo.o2o.pro.action.webbrower");
        intent.putExtra("quavavo_webview_url", "http://www.example.org/news/1.html");
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        QJWebView webView = ((WebBrowserFragment) browser.getSupportFragmentManager().getFragments().get(0)).getWebView();
        assertEquals("http://www.example.org/news/1.html", shadowOf(webView).getLastLoadedUrl());
        // The outside host gets only the from-app marker. None of the user, session or device
        // headers are set.
        java.util.Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        assertEquals("Y", headers.get("from-app"));
        assertNull(headers.get("userId"));
        assertNull(headers.get("sessionId"));
        assertNull(headers.get("deviceId"));

        String deviceId = com.quavavo.o2o.common.DataManager.getInstance().getPhoneDeviceId();
        for (String page : new String[]{"http://h5.m.shop.example/goods/1.html", "https://h5.m.store.example/i", "http://h5.m.example/tuku"}) {
            // loadUrl is called with the URL alone, so any headers recorded for it were added by
            // QJWebView itself. Each URL is passed as the assertion message, so a failure names
            // the page.
            webView.loadUrl(page);
            headers = shadowOf(webView).getLastAdditionalHttpHeaders();
            assertEquals(page, deviceId, headers.get("deviceId"));
            assertNotNull(page, headers.get("sessionId"));
            assertNotNull(page, headers.get("userId"));
        }
    }
}
