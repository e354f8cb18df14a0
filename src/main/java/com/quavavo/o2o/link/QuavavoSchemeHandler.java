package com.quavavo.o2o.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppConfig;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.pro.wxapi.WxPayLauncher;
import com.quavavo.o2o.ui.share.SharePopup;

import org.json.JSONException;

public class QuavavoSchemeHandler implements UrlHandler {

    private final static String tag = QuavavoSchemeHandler.class.getSimpleName();

    @Override
    public final HandleResult handle(Context context, Uri uri, Bundle bundle) {
        HandleResult result = new HandleResult();
        // This package name pins the final intent to this app.
        String name = context.getPackageName();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();

        if ("quavavo".equals(scheme) || "qijiapro".equals(scheme)) {
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            intent.putExtras(extras);
            String action = null;
            String title = null;
            result.handled = true;
            result.intent = intent;

            // Switching on a null String throws, so a missing host becomes "" and falls into
            // default.
            switch (host == null ? "" : host) {
                case "scan-scan":
                    action = "com.quavavo.o2o.pro.action.scanner";
                    title = "扫一扫";
                    break;

                case "main_app":
                    // Paths are compared case-insensitively, so /HOME matches. A main_app path
                    // that is not listed leaves action null, and the intent gets no action.
                    if ("/home".equalsIgnoreCase(path)) {
                        action = "com.quavavo.o2o.pro.action.home";
                        title = null;
                        extras.putString("tab_type", "home");
                    } else if ("/chCity".equalsIgnoreCase(path)) {
                        action = "com.quavavo.o2o.pro.action.change_city";
                        title = null;
                    } else if ("/tuku".equalsIgnoreCase(path)) {
						action = "com.quavavo.o2o.pro.action.webbrower";
						title = null;
						intent.putExtra("quavavo_webview_url", "http://h5.m.shop.example/tuku/");
                    } else if ("/userCenter".equalsIgnoreCase(path)) {
                        action = "com.quavavo.o2o.pro.action.home";
                        extras.putString("tab_type", "me");

                        String memberNo = uri.getQueryParameter("mobile");
                        // The mobile value is copied, and AppConfig.enabled is set, only when the
                        // parameter is present and non-empty.
                        if (!TextUtils.isEmpty(memberNo)) {
                            extras.putString("mobile", memberNo);
                            AppConfig.enabled = true;
                        }
                    } else if ("/cart".equalsIgnoreCase(path)) {
                        action = "com.quavavo.o2o.pro.action.webbrower";
                        title = context.getString(R.string.main_tab_shopping_cart);
                        extras.putString("tab_type", "cart");
                        String base = "http://h5.m.shop.example";
                        String href = base + "/mall/order/cart/";
                        extras.putString("quavavo_webview_url", href);
                    } else if ("/search".equalsIgnoreCase(path)) {
                        action = "com.quavavo.o2o.pro.action.webbrower";
                        title = null;
                    } else if ("/msgBox".equalsIgnoreCase(path)) {
                        action = "com.quavavo.o2o.pro.action.msg_box";
                        title = null;
                    } else if ("/map".equalsIgnoreCase(path)) {
                        String location = uri.getQueryParameter("location");
                        // The location must be two signed decimal numbers with fractional parts.
                        // For example, 31.23,121.47 passes, while 31,121 leaves action null, so
                        // the result is handled but its intent carries no action.
                        if (location != null && location.matches("-?\\d+\\.\\d+,-?\\d+\\.\\d+")) {
                            action = "com.quavavo.o2o.pro.action.map";
                            intent.putExtra("targetLatLng", uri.getQueryParameter("location"));
                        } else {
                            action = null;
                        }
                       title = null;
                    } else if ("/sign".equalsIgnoreCase(path)) {
                        action = "com.quavavo.o2o.pro.action.sign";
                        title = null;
                        String username = uri.getQueryParameter("");
                        intent.putExtra("stringValue", username);
                    }else if ("/register".equalsIgnoreCase(path)) {
                        action = "com.quavavo.o2o.pro.action.register";
                        title = null;
                    } else if ("/share".equalsIgnoreCase(path)) {
                            String text = uri.getQueryParameter("content");
                            String news = uri.getQueryParameter("url");
                            String imgs = uri.getQueryParameter("image");

                            // If the content or url parameter is missing, the CONTENT or URL entry
                            // of the caller's bundle is used instead; the image has no fallback.
                            if (TextUtils.isEmpty(text)) {
                                text = bundle.getString("CONTENT");
                            }
                            if (TextUtils.isEmpty(news)) {
                                news = bundle.getString("URL");
                            }

                            Context currentContext = context;
                            int iconId = R.drawable.ic_launcher;

                            // The popup is shown straight away, with the context cast to Activity
                            // and a new View as the anchor.
                            SharePopup popup = new SharePopup((Activity) currentContext, iconId);
                            popup.setShareInfo(null, text, news, imgs, "fromweb");
                            popup.show(new View((Activity) currentContext));
                            // Clearing the intent keeps the link handled while the router launches
                            // nothing.
                            intent = null;
                            result.intent = intent;
                    }
                    break;
                case "wxpay":
                    String queryString = uri.getQuery();
                    // The raw query string goes to WxPayLauncher.startPay unparsed. A
                    // JSONException is only printed, and the link counts as handled either way.
                    if (!TextUtils.isEmpty(queryString)) {
                        try {
                            WxPayLauncher.startPay(context, queryString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    intent = null;
                    result.intent = intent;
                    break;
                case "my_order":
                    // This branch sets its action and extras on the intent itself and leaves
                    // action null, so the final block adds no extras or package.
                    intent.setAction("com.quavavo.o2o.pro.action.webbrower");
                    intent.putExtra("quavavo_title", "我的订单");
                    String base = "http://h5.m.shop.example";
                    // AppConfig.InitState.initialized is shared static state that
                    // UrlRouter.parseUrl also sets from createOrder pages. True picks
                    // /member/retail/order/, and false picks /member/myorder/.
                    String href = base + (AppConfig.InitState.initialized ? "/member/retail/order/" : "/member/myorder/");
                    intent.putExtra("quavavo_webview_url", href);
                    intent.putExtra("TYPE", 0);
                    CrashApplication app = (CrashApplication) context.getApplicationContext();
                    app.setToMyQuavavo(true);
                    break;
                default:
                    // Marking the link unhandled lets UrlRouter try the next handler; the intent
                    // left in the result is ignored.
                    result.handled = false;
                    Logger.warn(tag, "unknown host:" + host);
                    break;
            }
            // The title is stored even when it is null. Extras, action and package reach the
            // intent only when an action was chosen.
            extras.putString("quavavo_title", title);
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
                intent.putExtras(extras);
                intent.setPackage(name);
            }
        }
        return result;
    }
}
