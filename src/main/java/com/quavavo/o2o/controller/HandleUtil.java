/*
 * Resolves a URL string into an Intent and can launch it. parseUri first offers the parsed Uri to
 * each registered handler in registration order and returns the first handled result. If no
 * handler takes it, web URLs are routed by host and path: through a remote-config blacklist, then
 * a trusted-host list plus a remote-config whitelist, then special map and payment cases. The rule
 * checks share a static regex-list cache and an LRU result cache. Payment routing reads and writes
 * static order state that other classes also use.
 */
package com.quavavo.o2o.controller;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.quavavo.o2o.common.Constants;
import com.quavavo.o2o.link.LinkConfig;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.remoteconfig.RemoteConfigManager;
import com.quavavo.o2o.pro.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HandleUtil {
    public static String TAG = "HU";
    /**
     * Tried in insertion order by parseUri. The static block fixes the order of the built-in
     * handlers, and addUrlHandler appends any later ones after them.
     */
    private static ArrayList<IUriHandler> uriHandlers = new ArrayList<IUriHandler>();

    static {
        addUrlHandler(new QUAVAVOHostHandler());
        addUrlHandler(new NativeHandler());
        addUrlHandler(new GalleryHandler());
    }

    /**
     * Appends a handler unless one of the same runtime class is already registered, so each class
     * appears at most once. A second instance of a registered class is silently dropped.
     */
    public static void addUrlHandler(IUriHandler handler){
        if (!uriHandlers.contains(handler)){
            for (IUriHandler uriHandler : uriHandlers){
                if (handler.getClass().equals(uriHandler.getClass())){
                    return ;
                }
            }
            uriHandlers.add(handler);
        }
    }

    public static boolean handUri(Context context, String urlStr){
        return handUri(context, urlStr, null);
    }

    public static boolean handUri(Context context, String urlStr, Bundle bundle) {
        return handUri(context, urlStr, bundle, null);
    }

    /**
     * Returns false when nothing handled the URL, and true otherwise, even when the handler left
     * no intent because it acted itself. The bundle extras and target_intent are added only to
     * that intent. Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
     * non-Activity context.
     */
    public static boolean handUri(Context context, String urlStr, Bundle bundle, PendingIntent targetIntent){
        IUriHandler.IUHResult result = parseUri(context, urlStr, null);
        if(result == null || !result.handed){
            return false;
        }
        if(result.intent != null){
            if(targetIntent != null){
                result.intent.putExtra("target_intent",targetIntent);
            }
            if(bundle != null){
                result.intent.putExtras(bundle);
            }
            if(!(context instanceof Activity)){
                result.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(result.intent);
        }
        return true;
    }

    public static IUriHandler.IUHResult parseUri(Context context, String urlStr, Bundle bundle) {
        return parseUri(context,urlStr,bundle,null);
    }

    /**
     * lastUrl is read only on the payment branch, where it picks the order page the pay flow
     * returns to.
     */
    public static IUriHandler.IUHResult parseUri(Context context, String urlStr, Bundle bundle, String lastUrl) {
        // Measures thread CPU time, not wall time. The finally block logs the difference in
        // milliseconds on every return path.
        long startTime = SystemClock.currentThreadTimeMillis();
        try {
            // A null context or an empty URL yields an explicit unhandled result rather than null.
            if (context == null || TextUtils.isEmpty(urlStr)) {
                IUriHandler.IUHResult result = new IUriHandler.IUHResult();
                result.handed = false;
                return result;
            }
            Uri uri = Uri.parse(urlStr);

            // The first handler that reports handed wins, and later handlers never see the Uri.
            for (IUriHandler handler : uriHandlers){
                IUriHandler.IUHResult result = handler.handUrl(context, uri, bundle);
                if (result != null && result.handed) {
                    return result;
                }
            }

            IUriHandler.IUHResult result = new IUriHandler.IUHResult();
            String host = uri.getHost();
            String path = uri.getPath();
            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)){ //"ip:80/path","host/path"
                // The blacklist is matched against host+path, with no scheme or query; host
                // h5.m.shop.example and path /x give h5.m.shop.example/x. A hit yields a plain
                // ACTION_VIEW intent carrying the Uri, which goes to whatever resolves it rather
                // than to the in-app browsers.
                if (chechBlacklist(host + path)){
                    Bundle extras = new Bundle();
                    extras.putString("quavavo_webview_url", urlStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    intent.putExtras(extras);
                    result = new IUriHandler.IUHResult();
                    result.intent = intent;
                    result.handed = true;
                }
                else if (!LinkConfig.TrustedHostList.trustedHosts.contains(host) && !checkWhitelist(host)){
                    setSimpleWebViewIntent(urlStr, result);
                }
                else {
                    // Trusted hosts start with an empty intent, and the checks below choose a map,
                    // payment or general browser intent.
                    Intent intent = new Intent();
                    result.intent = intent;
                    result.handed = true;
                    // A non-empty location parameter takes priority over every path check, and the
                    // empty intent is replaced by a map intent.
                    if (!TextUtils.isEmpty(uri.getQueryParameter("location"))) {
                        intent = new Intent();
                        intent.setAction("com.quavavo.o2o.pro.action.map");
                        intent.putExtra("targetLatLng", uri.getQueryParameter("location"));
                        result.intent = intent;
                    } else if (path.contains("member/order_pay") || urlStr.contains("cashier") || path.contains("member/retail/order_pay")) {
                        intent.setAction("com.quavavo.o2o.pro.action.aio_web_browser");
                        intent.putExtra("quavavo_webview_url", urlStr);

                        // This is the page the payment flow goes to afterwards, passed on as a
                        // PendingIntent under target_intent.
                        Intent orderIntent = new Intent("com.quavavo.o2o.pro.action.webbrower");
                        orderIntent.putExtra("quavavo_title", "我的订单");
                        // A usable lastUrl, meaning one that is not a confirm or createOrder page,
                        // becomes the return page and is also stored in
                        // WXPayEntryActivity.orderUrl.
                        if (!TextUtils.isEmpty(lastUrl) && !lastUrl.contains("confirm") && !lastUrl.contains("createOrder")) {
                            orderIntent.putExtra("quavavo_webview_url", lastUrl);
                            WXPayEntryActivity.orderUrl = lastUrl;
                        } else {
                            // When coming from createOrder, a path containing retail sets
                            // isNewOrder to true, and any other path sets it to false. With no
                            // lastUrl, or with a confirm page, isNewOrder keeps its earlier value.
                            if (!TextUtils.isEmpty(lastUrl) && lastUrl.contains("createOrder")) {
                                Uri u = Uri.parse(lastUrl);
                                if (u.getPath().contains("retail")) {
                                    Constants.ORDER.isNewOrder = true;
                                } else {
                                    Constants.ORDER.isNewOrder = false;
                                }
                            }
                            orderIntent.putExtra("quavavo_webview_url", "http://h5.m.shop.example" + (Constants.ORDER.isNewOrder ? "/member/retail/order/" : "/member/myorder/"));
                        }
                        orderIntent.putExtra("TYPE", 0);
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot
                        // for this intent, so each payment replaces the previous extras.
                        // FLAG_IMMUTABLE stops the receiver from altering it.
                        PendingIntent targetIntent = PendingIntent.getActivity(context, 0, orderIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        intent.putExtra("target_intent", targetIntent);
                    } else {
                        intent.setAction("com.quavavo.o2o.pro.action.webbrower");
                        intent.putExtra("quavavo_webview_url", urlStr);
                    }

                }
            }
            else if(!TextUtils.isEmpty(host)){
                setSimpleWebViewIntent(urlStr, result);
            }
            else {
                // With no host, as in a relative or opaque string, the URL is left unhandled.
                result = new IUriHandler.IUHResult();
                result.handed = false;
            }
            return result;
        }
        finally {
            Log.d(TAG,"Parse URL:"+(SystemClock.currentThreadTimeMillis() - startTime));
        }
    }

    /**
     * Fills result with the app web browser action carrying the URL and marks it handed.
     */
    private static void setSimpleWebViewIntent(String urlStr, IUriHandler.IUHResult result) {
        Intent intent;
        intent = new Intent();
        intent.setAction("com.quavavo.o2o.pro.action.app.web_browser");
        intent.putExtra("quavavo_webview_url", urlStr);
        result.intent = intent;
        result.handed = true;
    }

    /**
     * Caches match results keyed only by the input string. sizeOf returns 1, so the capacity is 50
     * entries.
     */
    private static LruCache<String, Boolean> cacheRuleResult = new LruCache<String, Boolean>(50){
        @Override
        protected int sizeOf(String key, Boolean value) {
            return 1;
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Boolean oldValue, Boolean newValue) {

        }
    };
    /**
     * Maps each raw JSON rule string from remote config to its parsed regex list, so each distinct
     * config value is parsed once.
     */
    private static Map<String,List<String>> netRule = new HashMap<>(2);
    /**
     * Returns whether str fully matches any regex in the JSON array ruleKey, since String.matches
     * anchors at both ends; the rule .*\.example matches shop.example but not shop.example.org. A
     * cached answer is returned without reading the rules. The first time a rule string is seen,
     * it is parsed under a lock with a second lookup, so concurrent callers parse it only once.
     * The result cache is then cleared, because earlier answers may come from older rules.
     */
    private static boolean checkRule(String str, String ruleKey) {
        Boolean result = cacheRuleResult.get(str);
        if (result == null) {
            result = false;
            List<String> list = HandleUtil.netRule.get(ruleKey);
            if (list == null) {
                synchronized (HandleUtil.netRule){
                    list = HandleUtil.netRule.get(ruleKey);
                    if(list == null) {
                        cacheRuleResult.evictAll();
                        list = new ArrayList<>(3);
                        JSONArray jsonArray = JSON.parseArray(ruleKey);
                        int S = jsonArray.size();
                        for (int i = 0; i < S; i++) {
                            String s = String.valueOf(jsonArray.get(i));
                            // Blank entries are skipped, and non-string entries are converted with
                            // String.valueOf.
                            if (!TextUtils.isEmpty(s)) list.add(s);
                        }
                        HandleUtil.netRule.put(ruleKey, list);
                    }
                }
            }
            for (String rule : list) {
                if (str.matches(rule)) {
                    result = true;
                    break;
                }
            }
            // Both true and false are cached, so the regex scan runs once per string until that
            // entry is evicted.
            cacheRuleResult.put(str, result);
        }
        return result;
    }

    /**
     * A missing allowhost config or an empty host means the host is not whitelisted.
     */
    public static boolean checkWhitelist(String host) {
        String rule = RemoteConfigManager.getConfig("allowhost");
        if (TextUtils.isEmpty(rule) || TextUtils.isEmpty(host)) {
            return false;
        }
        return checkRule(host, rule);
    }

    /**
     * A missing disallowhost config or an empty input means the URL is not blacklisted.
     */
    public static boolean chechBlacklist(String urlPath) {
        String rule = RemoteConfigManager.getConfig("disallowhost");
        if (TextUtils.isEmpty(rule) || TextUtils.isEmpty(urlPath)) {
            return false;
        }
        return checkRule(urlPath, rule);
    }
}
