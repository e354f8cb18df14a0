package com.selsavex.share.weibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** Keeps the Weibo access token between shares, in the app's preferences. */
public class AccessTokenKeeper {
    private static final String PREFS = "com_weibo_sdk_android";

    /** Keeps a valid token; it is kept for a day. */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null || !token.isSessionValid()) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putLong("expires_at", System.currentTimeMillis() + 24L * 3600 * 1000)
                .apply();
    }

    /** The kept token, or null when none was kept. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains("access_token")) {
            return null;
        }
        Bundle values = new Bundle();
        values.putString("uid", prefs.getString("uid", ""));
        values.putString("access_token", prefs.getString("access_token", ""));
        values.putString("expires_in",
                String.valueOf((prefs.getLong("expires_at", 0) - System.currentTimeMillis()) / 1000));
        return Oauth2AccessToken.parseAccessToken(values);
    }
}
