package com.selsavex.zixun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a link: "tel:" in the dialer, a web link in the web screen (activity/WebActivity, which
 * reads it from "web_url"), an app link ("zxtt://open/...") in the page it names, and any other link
 * in the screen of this app that declares it.
 */
public class UrlRouter2 {

    static final String WEB_ACTIVITY = "com.selsavex.zixun.activity.WebActivity";

    /** The pages a "zxtt://open/native" link names in its params' "url". */
    static final Map<String, String> NATIVE_PAGES = new HashMap<>();

    static {
        NATIVE_PAGES.put("home_page", "com.selsavex.zixun.ui.home.HomeActivity");
        NATIVE_PAGES.put("search_result", "com.selsavex.zixun.activity.SearchActivity");
        NATIVE_PAGES.put("task_center", "com.selsavex.zixun.ui.task.TaskCenterActivity");
    }

    public static boolean open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        if (handleTel(context, url)) {
            return true;
        }
        Intent intent = buildIntent(context, url);
        if (intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public static boolean openUrl(Context context, String url) {
        return open(context, url);
    }

    public static boolean route(Context context, String url) {
        return open(context, url);
    }

    public static boolean entry(Context context, String url) {
        return open(context, url);
    }

    /** Opens the link for a result, delivered to the fragment when there is one. */
    public static void openForResult(Activity activity, Bundle extras, String url, int requestCode, Fragment fragment) {
        if (activity == null || TextUtils.isEmpty(url) || handleTel(activity, url)) {
            return;
        }
        Intent intent = buildIntent(activity, url);
        if (intent == null) {
            return;
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void startWebPage(Activity activity, Bundle extras, String url, int requestCode, Fragment fragment) {
        openForResult(activity, extras, url, requestCode, fragment);
    }

    /** "tel:010-1234-5678" dials 01012345678. */
    public static boolean handleTel(Context context, String url) {
        if (context != null && url != null && url.startsWith("tel:")) {
            CommonUtils.dialPhone(url.substring(4).replace("-", ""), context);
            return true;
        }
        return false;
    }

    private static Intent buildIntent(Context context, String url) {
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return new Intent().setClassName(context, WEB_ACTIVITY).putExtra("web_url", url);
        }
        if ("zxtt".equalsIgnoreCase(scheme)) {
            return buildAppIntent(context, Uri.parse(url));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName());
        return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
    }

    /**
     * "zxtt://open/webview?params={"url":...}" opens the web screen at that url;
     * "zxtt://open/native?params={"url":page,"data":{...}}" opens the page with its data under "open_params_key".
     */
    private static Intent buildAppIntent(Context context, Uri uri) {
        JSONObject params = JSON.parseObject(uri.getQueryParameter("params"));
        String target = params == null ? null : params.getString("url");
        if ("/webview".equals(uri.getPath()) && !TextUtils.isEmpty(target)) {
            return new Intent().setClassName(context, WEB_ACTIVITY).putExtra("web_url", target);
        }
        if (!"/native".equals(uri.getPath()) || !NATIVE_PAGES.containsKey(target)) {
            return null;
        }
        Intent intent = new Intent().setClassName(context, NATIVE_PAGES.get(target));
        JSONObject data = params.getJSONObject("data");
        return data == null ? intent : intent.putExtra("open_params_key", data.toJSONString());
    }

    /** A screen that opens its comment input when its page asks for it. */
    public interface CommentInputListener {
        void onCommentInput(String entity);
    }
}
