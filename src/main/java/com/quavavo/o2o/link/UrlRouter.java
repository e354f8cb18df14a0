/*
 * Routes a URL string to a screen. parseUrl offers the parsed URI to each registered handler in
 * registration order and returns the first handled result. Otherwise it builds a web-view, map or
 * payment intent from the host and path. The open methods call parseUrl, merge any caller extras
 * and pending intent into the returned intent, and start it, while resolve only returns the
 * result. A handler that acts itself returns a null intent, which still counts as success. The
 * payment branch reads and writes the static AppConfig.InitState.initialized flag, which
 * QuavavoSchemeHandler also reads.
 */
package com.quavavo.o2o.link;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quavavo.o2o.common.AppConfig;
import com.quavavo.o2o.link.UrlHandler.HandleResult;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.pro.wxapi.WXPayEntryActivity;

import java.util.ArrayList;

public final class UrlRouter {
    /**
     * The static block fills this list once. Its order sets priority: SceneHandler first,
     * TukuLinkHandler last.
     */
    private static ArrayList<UrlHandler> handlers = new ArrayList<>();
    public static String logTag = "HU";

    static {
        register(new SceneHandler());
        register(new QuavavoSchemeHandler());
        register(new TukuLinkHandler());
    }

    private static void register(UrlHandler handler) {
        // Duplicates are dropped both by equals and by class, so at most one handler of each class
        // is kept.
        if (handlers.contains(handler)) {
            return;
        }

        for (UrlHandler h : handlers) {
            if (handler.getClass().equals(h.getClass())) {
                return;
            }
        }

        handlers.add(handler);
    }

    public static boolean open(Context context, String url) {
        return openWithPendingIntent(context, url, null, null);
    }

    public static boolean openWithExtras(Context context, String url, Bundle extras) {
        return openWithPendingIntent(context, url, extras, null);
    }

    public static boolean openWithPendingIntent(Context context, String url, Bundle extras, PendingIntent pendingIntent) {
        boolean result = false;
        // Caller extras are not passed to the handlers here; they are merged into the resulting
        // intent afterward. No previous URL is given either, so the payment branch sees no
        // preUrlAddress on this path.
        HandleResult handleResult = parseUrl(context, url, null, null);

        if (handleResult != null && handleResult.handled) {
            if (handleResult.intent != null) {
                // A caller's pendingIntent overwrites any target_intent that the parse step
                // stored.
                if (pendingIntent != null) {
                    handleResult.intent.putExtra("target_intent", pendingIntent);
                }
                if (extras != null) {
                    handleResult.intent.putExtras(extras);
                }
                if (!(context instanceof Activity)) {
                    handleResult.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(handleResult.intent);
            }
            result = true;
        }
        return result;
    }

    public static HandleResult resolve(Context context, String url, Bundle extras) {
        return parseUrl(context, url, extras, null);
    }

    public static HandleResult parseUrl(Context context, String url, Bundle extras, String preUrlAddress) {
        // currentThreadTimeMillis measures this thread's CPU time, so the logged figure leaves out
        // time spent blocked.
        long startTicks = SystemClock.currentThreadTimeMillis();
        try {
            HandleResult result = new HandleResult();

            if (context == null || TextUtils.isEmpty(url)) {
                result.handled = false;
                return result;
            }

            Uri uri = Uri.parse(url);

            for (UrlHandler h : handlers) {
                // The first handler that returns handled wins, and later handlers never see the
                // URI.
                result = h.handle(context, uri, extras);
                if (result.handled) {
                    return result;
                }
            }

            result = new HandleResult();
            String host = uri.getHost();
            String path = uri.getPath();

            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)) {
                // Hosts that are not in the trusted list open in the separate app.web_browser
                // action with the full URL.
                if (!LinkConfig.TrustedHostList.trustedHosts.contains(host)) {
                    Intent webIntent = new Intent();
                    webIntent.setAction("com.quavavo.o2o.pro.action.app.web_browser");
                    webIntent.putExtra("quavavo_webview_url", url);
                    result.intent = webIntent;
                    result.handled = true;
                    return result;
                }

                Intent webIntent = new Intent();
                result.intent = webIntent;
                result.handled = true;

                // On a trusted host, any non-empty location parameter diverts to the map screen
                // with no format check, unlike the main_app /map route.
                if(!TextUtils.isEmpty(uri.getQueryParameter("location"))){
                    Intent mapIntent = new Intent();
                    mapIntent.setAction("com.quavavo.o2o.pro.action.map");
                    mapIntent.putExtra("targetLatLng", uri.getQueryParameter("location"));
                    result.intent = mapIntent;
                    return result;
                }

                // The cashier test looks at the whole URL, query included, while the order_pay
                // tests look only at the path.
                if (path.contains("member/order_pay") || url.contains("cashier") || path.contains("member/retail/order_pay")) {
                    webIntent.setAction("com.quavavo.o2o.pro.action.aio_web_browser");
                    webIntent.setPackage(context.getPackageName());
                    webIntent.putExtra("quavavo_webview_url", url);
                    Intent ordersIntent = new Intent("com.quavavo.o2o.pro.action.webbrower");
                    ordersIntent.setPackage(context.getPackageName());
                    ordersIntent.putExtra("quavavo_title", "我的订单");
                    // A non-empty previous URL that contains neither confirm nor createOrder is
                    // reused as the orders screen's URL and is stored in
                    // WXPayEntryActivity.returnUrl.
                    if (!TextUtils.isEmpty(preUrlAddress) && !preUrlAddress.contains("confirm") && !preUrlAddress.contains("createOrder")) {
                        ordersIntent.putExtra("quavavo_webview_url", preUrlAddress);
                        WXPayEntryActivity.returnUrl = preUrlAddress;
                    } else {
                        if (!TextUtils.isEmpty(preUrlAddress) && preUrlAddress.contains("createOrder")) {
                            Uri preUri = Uri.parse(preUrlAddress);
                            String preUriPath = preUri.getPath();

                            if(preUriPath.contains("retail")){
                                AppConfig.InitState.initialized = true;
                            }else {
                                AppConfig.InitState.initialized = false;
                            }
                        }
                        String base = "http://h5.m.shop.example";
                        String href = base + (AppConfig.InitState.initialized ? "/member/retail/order/" : "/member/myorder/");
                        ordersIntent.putExtra("quavavo_webview_url", href);
                    }
                    ordersIntent.putExtra("TYPE", 0);
                    // Request code 0 with FLAG_UPDATE_CURRENT means each call replaces the extras
                    // of any existing matching PendingIntent for this orders intent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, ordersIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    webIntent.putExtra("target_intent", pendingIntent);
                } else {
                    webIntent.setAction("com.quavavo.o2o.pro.action.webbrower");
                    webIntent.putExtra("quavavo_webview_url", url);
                }
            } else if (!TextUtils.isEmpty(host)) {
                Intent webIntent = new Intent();
                webIntent.setAction("com.quavavo.o2o.pro.action.app.web_browser");
                webIntent.putExtra("quavavo_webview_url", url);
                result.intent = webIntent;
                result.handled = true;
            } else {
                // A URL with no host, such as a relative path, stays unhandled, and open returns
                // false.
                result = new HandleResult();
                result.handled = false;                                         /*If above rules cannot handle it, leave it to OS*/
            }
            return result;
        } finally {
            // This runs on every return path, including the early returns and any exception thrown
            // by a handler.
            Logger.debug(logTag, "Parse URL:" + (SystemClock.currentThreadTimeMillis() - startTicks));
        }
    }

}
