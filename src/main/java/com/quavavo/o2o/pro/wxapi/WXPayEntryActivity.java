package com.quavavo.o2o.pro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

/**
 * Where WeChat returns after a payment: the page that started the payment is closed
 * ("close.last.order.view") and the order page it came from (orderUrl, else returnUrl) opens,
 * where the order's own state shows whether it was paid.
 */
public class WXPayEntryActivity extends Activity {

    /** The order page before the payment page (in-app web links). */
    public static String orderUrl;
    /** The order page before the payment page (quavavo:// links). */
    public static String returnUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("close.last.order.view"));
        String target = !TextUtils.isEmpty(orderUrl) ? orderUrl : returnUrl;
        if (!TextUtils.isEmpty(target)) {
            Intent intent = new Intent("com.quavavo.o2o.pro.action.webbrower");
            intent.setPackage(getPackageName());
            intent.putExtra("quavavo_webview_url", target);
            startActivity(intent);
        }
        orderUrl = null;
        returnUrl = null;
        finish();
    }
}
