package com.quavavo.o2o.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.Constants;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.pro.wxapi.WeiXinPayUtil;
import com.quavavo.o2o.ui.share.SharePop;

import org.json.JSONException;

public class NativeHandler implements IUriHandler {
    private static final String TAG = NativeHandler.class.getSimpleName();
    @Override
    public IUriHandler.IUHResult handUrl(Context context, Uri uri, Bundle bundle) {
        IUriHandler.IUHResult result = new IUriHandler.IUHResult();
        String pkgName = context.getPackageName();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        // Any other scheme returns the fresh result untouched, so the next handler or the web
        // fallback can try it.
        if ("quavavo".equals(scheme)) {
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            // The extras are filled in later. Since putExtras copies entries, they are attached
            // again at the end when an action was chosen.
            intent.putExtras(extras);
            String action = null;
            String title = null;
            // The result is marked handled up front, and only the default case below undoes this.
            result.handed = true;
            result.intent = intent;
            // A null host falls into the default case.
            switch (host == null ? "" : host) {
                case "main_app":
                    if ("/tuku".equalsIgnoreCase(path)) {
                        action = "com.quavavo.o2o.pro.action.webbrower";
                        intent.putExtra("quavavo_webview_url", "http://h5.m.shop.example/tuku/");
                    }
                    else if ("/chCity".equalsIgnoreCase(path)) {
                        action = "com.quavavo.o2o.pro.action.change_city";
                    }
                    else if ("/home".equalsIgnoreCase(path)) {
                        action = "com.quavavo.o2o.pro.action.home";
                        extras.putString("tab_type", "home");
                    }
                    else if ("/userCenter".equalsIgnoreCase(path)) {
                        action = "com.quavavo.o2o.pro.action.home";
                        extras.putString("tab_type", "me");
                        // A mobile parameter is passed on and also sets the global
                        // Constants.RELOADING flag.
                        String mobile = uri.getQueryParameter("mobile");
                        if (!TextUtils.isEmpty(mobile)){
                            extras.putString("mobile", mobile);
                            Constants.RELOADING = true;
                        }
                    }
                    else if ("/cart".equalsIgnoreCase(path)) {
                        action = "com.quavavo.o2o.pro.action.webbrower";
                        extras.putString("tab_type", "cart");
                        extras.putString("quavavo_webview_url", UrlProvider.getUrlForCart());
                        title = context.getString(R.string.main_tab_shopping_cart);
                    }
                    else if("/search".equalsIgnoreCase(path)){
                        action = "com.quavavo.o2o.pro.action.webbrower";
                    }
                    else if("/msgBox".equalsIgnoreCase(path)){
                        action = "com.quavavo.o2o.pro.action.msg_box";
                    }
                    else if("/map".equalsIgnoreCase(path)){
                        String targetLatLng = uri.getQueryParameter("location");
                        // Only a decimal lat,lng such as 31.23,121.47 is accepted. Input like
                        // 31,121, or a missing parameter, leaves action null.
                        if (targetLatLng != null && targetLatLng.matches("-?\\d+\\.\\d+,-?\\d+\\.\\d+")){
                            action = "com.quavavo.o2o.pro.action.map";
                            intent.putExtra("targetLatLng", uri.getQueryParameter("location"));
                        }
                    }
                    else if ("/sign".equalsIgnoreCase(path)) {
                        action = "com.quavavo.o2o.pro.action.sign";
                        intent.putExtra("stringValue", uri.getQueryParameter(""));
                    }
                    else if("/register".equalsIgnoreCase(path)){
                        action = "com.quavavo.o2o.pro.action.register";
                    }
                    else if ("/share".equalsIgnoreCase(path)) {
                        String sContent = uri.getQueryParameter("content");
                        String url = uri.getQueryParameter("url");
                        String image = uri.getQueryParameter("image");

                        // Content and URL fall back to the caller's bundle entries CONTENT and URL
                        // when they are absent from the query.
                        if(TextUtils.isEmpty(sContent)){
                            sContent = bundle.getString("CONTENT");
                        }
                        if(TextUtils.isEmpty(url)){
                            url = bundle.getString("URL");
                        }

                        // Needs an Activity context. The popup is shown here, so the intent is
                        // cleared and nothing else is launched.
                        SharePop.show((Activity) context, null, sContent, url, image, "fromweb");
                        result.intent = null;
                    }
                    break;
                case "my_order":
                    // Sets the action on the intent directly and leaves action null, so the tail
                    // neither re-attaches extras nor sets the package, and this title survives.
                    // The order path follows the shared Constants.ORDER.isNewOrder flag that
                    // payment routing sets.
                    intent.setAction("com.quavavo.o2o.pro.action.webbrower");
                    intent.putExtra("quavavo_title", "我的订单");
                    intent.putExtra("quavavo_webview_url", "http://h5.m.shop.example" + (Constants.ORDER.isNewOrder ? "/member/retail/order/" : "/member/myorder/"));
                    intent.putExtra("TYPE", 0);
                    ((CrashApplication) context.getApplicationContext()).setToMyQuavavo(true);
                    break;
                case "wxpay":
                    String query = uri.getQuery();
                    try {
                        if(!TextUtils.isEmpty(query)) {
                            // The raw query string goes to the pay utility. A JSONException is
                            // only printed, and the result stays handled with no intent.
                            WeiXinPayUtil.goDoWxPay(context, query);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result.intent = null;
                    break;
                case "scan-scan":
                    action = "com.quavavo.o2o.pro.action.scanner";
                    title = "扫一扫";
                    break;
                default:
                    // Unknown hosts return unhandled, so later handlers may try them.
                    result.handed = false;
                    Log.w(TAG,"unknown host:"+host);
                    break;
            }
            // A null title is stored too. It reaches the intent only when an action was chosen.
            extras.putString("quavavo_title", title);
            // Without an action, such as for an unmatched main_app path, the intent gets neither
            // an action nor the extras from this bundle.
            if(!TextUtils.isEmpty(action)) {
                intent.setAction(action);
                intent.putExtras(extras);
                intent.setPackage(pkgName);
            }
        }
        return result;
    }
}
