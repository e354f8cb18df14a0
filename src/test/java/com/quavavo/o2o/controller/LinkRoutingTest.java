/*
 * Checks how HandleUtil maps URLs. parseUri turns a link into an IUHResult whose handed flag and
 * intent action are compared with expected actions, and handUri starts the matching screen from a
 * given Activity. That started intent is then resolved through the package manager to its activity
 * class. The cases cover the app scheme paths, the scan link, inner and outside http links, and
 * payment links with their return page in a target_intent PendingIntent. They also cover a scheme
 * link with no host and a picture-set link that parseUri starts itself.
 */
package com.quavavo.o2o.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.quavavo.o2o.ui.common.AIOWebBrowserActivity;
import com.quavavo.o2o.ui.common.WebBrowserActivity;
import com.quavavo.o2o.ui.web.AppWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Links: quavavo://main_app/<path> opens its screen, inner http links the in-app browser, outside
 * ones the simple web page, payment paths the payment browser (with the order page to return to).
 */
@RunWith(RobolectricTestRunner.class)
public class LinkRoutingTest {

    /**
     * This fails with the URL as the message when the link is not handled; otherwise it returns
     * the action of the intent built for it.
     */
    private static String action(String url) {
        IUriHandler.IUHResult result = HandleUtil.parseUri(RuntimeEnvironment.getApplication(), url, null);
        assertTrue(url, result.handed);
        return result.intent.getAction();
    }

    @Test
    public void linksOpenTheirScreens() {
        assertEquals("com.quavavo.o2o.pro.action.home", action("quavavo://main_app/home"));
        assertEquals("com.quavavo.o2o.pro.action.change_city", action("quavavo://main_app/chCity"));
        assertEquals("com.quavavo.o2o.pro.action.msg_box", action("quavavo://main_app/msgBox"));
        assertEquals("com.quavavo.o2o.pro.action.map", action("quavavo://main_app/map?location=39.90,116.40"));
        assertEquals("com.quavavo.o2o.pro.action.sign", action("quavavo://main_app/sign"));
        assertEquals("com.quavavo.o2o.pro.action.register", action("quavavo://main_app/register"));
        // The search path has no screen of its own; it maps to the in-app browser action.
        assertEquals("com.quavavo.o2o.pro.action.webbrower", action("quavavo://main_app/search"));
        // The scan link is checked by resolving its intent through the manifest to the scanner
        // activity's class, not by its action.
        Intent scan = HandleUtil.parseUri(RuntimeEnvironment.getApplication(), "quavavo://scan-scan", null).intent;
        assertEquals("com.google.zxing.client.android.CaptureActivity",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(scan, 0).activityInfo.name);
        // The host decides the route: the shop's h5 host opens the in-app browser, any other host
        // the simple app web page.
        assertEquals("com.quavavo.o2o.pro.action.webbrower", action("http://h5.m.shop.example/goods/1.html"));
        assertEquals("com.quavavo.o2o.pro.action.app.web_browser", action("http://www.outside.example/page.html"));

        // This overload takes the page to return to; for a payment path it builds the payment
        // browser intent with that page wrapped in a target_intent extra.
        IUriHandler.IUHResult pay = HandleUtil.parseUri(RuntimeEnvironment.getApplication(),
                "http://h5.m.shop.example/member/order_pay?id=7", null, "http://h5.m.shop.example/member/order/7");
        assertEquals("com.quavavo.o2o.pro.action.aio_web_browser", pay.intent.getAction());
        assertNotNull(pay.intent.getParcelableExtra("target_intent"));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // getNextStartedActivity removes what it returns, so each check below reads only the start
        // caused by the handUri call just before it.
        assertTrue(HandleUtil.handUri(from, "http://h5.m.shop.example/goods/1.html"));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertTrue(HandleUtil.handUri(from, "http://www.outside.example/page.html"));
        started = shadowOf(from).getNextStartedActivity();
        assertEquals(AppWebActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // Only create() runs, which is enough for the page to load its URL into the web view; the
        // loaded URL must contain the outside link.
        AppWebActivity page = Robolectric.buildActivity(AppWebActivity.class, started).create().get();
        String loaded = shadowOf((android.webkit.WebView) page.findViewById(com.quavavo.o2o.R.id.webView)).getLastLoadedUrl();
        assertTrue(String.valueOf(loaded), loaded != null && loaded.contains("www.outside.example/page.html"));
        // A cashier path also goes to the payment browser, even with no return page given.
        assertTrue(HandleUtil.handUri(from, "http://h5.m.shop.example/cashier/pay?id=7"));
        started = shadowOf(from).getNextStartedActivity();
        assertEquals(AIOWebBrowserActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void appSchemeLinkWithNoHostIsLeftUnhandled() {
        // With a single slash, the link has no host, so parseUri leaves it unhandled.
        assertFalse(HandleUtil.parseUri(RuntimeEnvironment.getApplication(), "quavavo:/home", null).handed);
    }

    @Test
    public void pictureSetLinkOpensTheSetOfItsId() {
        // For a picture-set link, parseUri starts the screen itself from the application context,
        // passing the number after picid- as the id extra.
        HandleUtil.parseUri(RuntimeEnvironment.getApplication(), "http://h5.m.example/tuku/photo/picid-701.html", null);
        assertEquals("701", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void secondPaymentReturnsToItsOwnPage() {
        // Two payments are parsed in a row; the second's back intent must name its own order page,
        // 8, not page 7 from the first call.
        HandleUtil.parseUri(RuntimeEnvironment.getApplication(), "http://h5.m.shop.example/member/order_pay?id=7", null,
                "http://h5.m.shop.example/member/order/7");
        PendingIntent back = HandleUtil.parseUri(RuntimeEnvironment.getApplication(), "http://h5.m.shop.example/member/order_pay?id=8",
                null, "http://h5.m.shop.example/member/order/8").intent.getParcelableExtra("target_intent");
        assertEquals("http://h5.m.shop.example/member/order/8", shadowOf(back).getSavedIntent().getStringExtra("quavavo_webview_url"));
    }
}
