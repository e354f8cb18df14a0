package com.selsavex.zixun;

import android.content.Context;
import android.text.TextUtils;

public class UrlRouter {

    public static boolean route(String url, UrlActionListener listener) {
        if (TextUtils.isEmpty(url) || !url.startsWith("zixun://")) {
            return false;
        }

        boolean resolved = true;

        // URLs must match exactly, so a query string or trailing slash falls to default and
        // returns false; a null listener fails only on matched URLs.
        switch (url) {
            case "zixun://zixun_app/logout":
                listener.onLogout();
                break;
            case "zixun://zixun_app/collects":
                listener.onCollects();
                break;
            case "zixun://zixun_app/goBack":
                listener.onGoBack();
                break;
            case "zixun://zixun_app/sign":
                // Logged-in users still get true, with no callback.
                if (!AppPrefs.isLoggedIn()) {
                    listener.onSign();
                }
                break;
            case "zixun://zixun_app/upload":
                listener.onUpload();
                break;
            default:
                resolved = false;
                break;
        }


        return resolved;
    }

    public static boolean handleTel(Context context, String href) {
        if (context != null && href.startsWith("tel:")) {
            // Drops the scheme and hyphens: tel:400-123-4567 dials 4001234567.
            CommonUtils.dialPhone(href.substring(4).replace("-", ""), context);
            return true;
        }
        return false;
    }

}
