/*
 * Drives AIOWebBrowserActivity by calling its web view client's shouldOverrideUrlLoading with
 * app-scheme and tel links. The first test starts the browser with a pending intent for an order
 * page. It sends a pay link, confirms the dialog shown when the pay app is absent, and checks that
 * the browser finishes and the pending intent's page is started. It then sets the static order URL
 * and checks that WXPayEntryActivity opens that URL in the browser and finishes. The second test
 * checks that a short tel link raises a dialog and leaves the page open.
 */
package com.quavavo.o2o.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavo.o2o.pro.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * WeChat pay: a wxpay link in the payment browser builds the pay request; with no WeChat app the
 * user is told so and sent to the order page. The pay result screen returns to the order page.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatPayTest {

    /**
     * A depth-first search returning the first TextView, in child order, whose text equals the
     * given string, or null if there is none. Unlike the helper in WebBrowserTest, it does not
     * check visibility.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void payLinkWithoutWeChatGoesToTheOrderAndResultReportsBack() {
        Intent order = new Intent("com.quavavo.o2o.pro.action.webbrower");
        order.putExtra("quavavo_webview_url", "http://h5.m.shop.example/member/myorder/");
        Intent intent = new Intent("com.quavavo.o2o.pro.action.aio_web_browser");
        intent.putExtra("quavavo_webview_url", "http://h5.m.shop.example/member/order_pay?id=7");
        // The pending intent is what the browser falls back to. Its start is recorded on the
        // application, which is why the check below reads the application's shadow rather than the
        // activity's.
        intent.putExtra("target_intent", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, order, 0));
        AIOWebBrowserActivity pay = Robolectric.buildActivity(AIOWebBrowserActivity.class, intent).setup().get();
        android.webkit.WebView webView = pay.webView;

        String req = "{\"appid\":\"wx0000000000000000\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx201410272009395522657a690389285100\","
                + "\"noncestr\":\"5K8264ILTKCH16CQ2502SI8ZNMTM67VS\",\"timestamp\":\"1412000000\",\"package\":\"Sign=WXPay\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}";
        // The request JSON is URI-encoded so it survives as the link's query. A true return means
        // the browser handled the link itself instead of loading it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "quavavo://wxpay?" + Uri.encode(req)));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog notInstalled = ShadowDialog.getLatestDialog();
        assertTrue(notInstalled.isShowing());
        // The dialog's confirm button is found by its label inside the dialog window.
        withText(notInstalled.getWindow().getDecorView(), "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://h5.m.shop.example/member/myorder/", next.getStringExtra("quavavo_webview_url"));

        // A static field read when the result screen is created, so it must be set before build.
        // It is not reset here, so it carries over to later tests in the same process.
        WXPayEntryActivity.orderUrl = "http://h5.m.shop.example/member/order/7";
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        next = shadowOf(result).getNextStartedActivity();
        assertEquals("com.quavavo.o2o.pro.action.webbrower", next.getAction());
        assertEquals("http://h5.m.shop.example/member/order/7", next.getStringExtra("quavavo_webview_url"));
        assertTrue(result.isFinishing());
    }

    /** A short phone link in the payment browser asks to dial it; the page stays. */
    @Test
    public void shortPhoneLinkAsksToDial() {
        Intent intent = new Intent("com.quavavo.o2o.pro.action.aio_web_browser");
        intent.putExtra("quavavo_webview_url", "http://h5.m.shop.example/member/order_pay?id=7");
        AIOWebBrowserActivity pay = Robolectric.buildActivity(AIOWebBrowserActivity.class, intent).setup().get();
        // A true return means the link is not loaded. The dialog that follows is recognised by a
        // view showing the number.
        assertTrue(shadowOf(pay.webView).getWebViewClient().shouldOverrideUrlLoading(pay.webView, "tel:10086"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "10086") != null);
        assertFalse(pay.isFinishing());
    }
}
