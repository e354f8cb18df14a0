/*
 * Runs the WeChat OAuth exchange on a background thread and reports the user profile or an error
 * on the main thread. authorize calls onStart on the caller's thread, then a new thread runs a
 * fixed chain: requestToken sends the caller's params to the access_token endpoint, refreshToken
 * trades the returned refresh_token for an access_token and openid, checkAuth validates them, and
 * fetchUserInfo loads the user JSON. Each step calls the next directly, so one run holds the
 * instance lock throughout and a second run on the same client waits. Every failure path ends in
 * postError, and AppConstants.appId must be set first.
 */
package com.selsavex.wxauth;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 微信登录：获取用户信息。包括token和userinfo
 */
public class OAuthClient {

    /**
     * onStart runs on the thread calling authorize, while onError and onSuccess are posted to the
     * main looper.
     */
    public static interface AuthCallback {
        /**
         * 开始授权
         */
        void onStart();

        /**
         * 授权失败
         *
         * @param message
         */
        void onError(String message);

        /**
         * 授权成功
         *
         * @param user
         */
        void onSuccess(JSONObject user);
    }

    private final static String logTag = OAuthClient.class.getName();
    private Activity activity;

    public OAuthClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * 授权
     *
     * @param authParams 登录的请求参数
     * @param callback   结果回调
     */
    public final synchronized void authorize(final HashMap<String, String> authParams,
                                             final AuthCallback callback) {
        // callback is used here without a null check, so it must be non-null even though the
        // posted runnables test for null.
        callback.onStart();

        // Network calls run on a fresh thread; anything escaping requestToken is logged and
        // reported through postError.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    requestToken(authParams, callback);
                } catch (Throwable e) {
                    Log.e(logTag, e.getMessage(), e);
                    postError(e.getMessage(), callback);
                }
            }
        }).start();
    }

    /***************************************************************************************************************/

    // 请求Token
    public final synchronized void requestToken(HashMap<String, String> authParams, AuthCallback callback) {

        JSONObject json;
        try {
            // A failed download yields an empty string, which is turned into an exception so the
            // catch below reports it.
            String res = fetchText(buildUrl(authParams, "https://api.weixin.qq.com/sns/oauth2/access_token"));
            if (TextUtils.isEmpty(res)) {
                throw new NullPointerException("getToken result is null.");
            }
            //得到微信返回的json
            json = NBSJSONObjectInstrumentation.init(res);
            // A missing errcode reads as 0, so a success body without errcode passes the check
            // below.
            int errcode = json.optInt("errcode", 0);
            if (errcode <= 0 && errcode != 40029) {
                //refresh_token  接口调用凭证
                String refreshToken = json.optString("refresh_token");
                // optString returns an empty string for a missing key, so the length test is what
                // catches an absent refresh_token.
                if (refreshToken == null || refreshToken.length() <= 0) {
                    Log.e(logTag, "getToken refresh_token is null");
                    throw new NullPointerException("getToken refresh_token is null");
                }
                // The next request is built from scratch with only appid, grant_type and
                // refresh_token; none of the caller's params are forwarded.
                HashMap<String, String> authParams2 = new HashMap<String, String>();
                authParams2.put("appid", AppConstants.appId);
                authParams2.put("grant_type", "refresh_token");
                authParams2.put("refresh_token", refreshToken);
                refreshToken(authParams2, callback);
            } else {
                Log.e(logTag, "getToken error code=" + errcode);
                postError("getToken error code=" + errcode, callback);
            }
        } catch (Throwable e) {
            postError(e.getMessage(), callback);
        }

    }

    /**
     * 2.刷新或续期access_token使用
     */
    private synchronized void refreshToken(HashMap<String, String> authparams, AuthCallback callback) {
        JSONObject json;
        try {
            String res = fetchText(buildUrl(authparams, "https://api.weixin.qq.com/sns/oauth2/refresh_token"));
            if (TextUtils.isEmpty(res)) {
                throw new NullPointerException("getOrReToken result is null.");
            }
            json = NBSJSONObjectInstrumentation.init(res);
            int errcode = json.optInt("errcode", 0);
            // Same acceptance rule as requestToken: a missing or non-positive errcode continues
            // the chain.
            if (errcode <= 0 && errcode != 40029) {
                String access_token = json.optString("access_token");   //接口调用凭证
                String openid = json.optString("openid");   //授权用户唯一标识
                // Both values are needed by the auth and userinfo requests that follow, so missing
                // either ends the chain with an error.
                if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(openid)) {
                    Log.e(logTag, "getOrReToken access_token or openid is null");
                    postError("getOrReToken access_token or openid is null.", callback);
                    return;
                }
                // This map goes unchanged to checkAuth and then fetchUserInfo, so both requests
                // send appid, openid and access_token.
                HashMap<String, String> authParams2 = new HashMap<String, String>();
                authParams2.put("appid", AppConstants.appId);
                authParams2.put("openid", openid);
                authParams2.put("access_token", access_token);
                checkAuth(authParams2, callback);
            } else {
                Log.e(logTag, "getOrReToken error code=" + errcode);
                postError("getOrReToken error code=" + errcode, callback);
            }
        } catch (Throwable e) {
            postError(e.getMessage(), callback);
        }
    }

    /**
     * 3.检查access_token有效性。并获取用户信息
     * 访问user基本信息
     */
    // 检查tokey是否过期
    private synchronized void checkAuth(HashMap<String, String> authParams, AuthCallback callback) {
        JSONObject json = null;
        try {
            String res = fetchText(buildUrl(authParams, "https://api.weixin.qq.com/sns/auth"));
            if (TextUtils.isEmpty(res)) {
                throw new NullPointerException("doAuth result is null.");
            }
            json = NBSJSONObjectInstrumentation.init(res);
            Log.d(logTag, NBSJSONObjectInstrumentation.toString(json));
            int errcode = json.optInt("errcode", 0);
            // Here only an errcode of exactly 0, or none at all, counts as valid.
            if (errcode == 0) {
                // 如果tokey没有过期  获取信息
                fetchUserInfo(authParams, callback);
            } else {
                Log.e(logTag, "auth error code=" + errcode);
                postError("auth error code=" + errcode, callback);
            }
        } catch (Throwable e) {
            postError(e.getMessage(), callback);
        }
    }

    /***************************************************************************************************************/

    /**
     * 获取用户基本信息。
     */
    private synchronized void fetchUserInfo(HashMap<String, String> authparams, final AuthCallback callback) {
        JSONObject json;
        try {
            String res = fetchText(buildUrl(authparams, "https://api.weixin.qq.com/sns/userinfo"));
            if (TextUtils.isEmpty(res)) {
                throw new NullPointerException("getUserInfo result is null.");
            }
            json = NBSJSONObjectInstrumentation.init(res);
            Log.d(logTag, NBSJSONObjectInstrumentation.toString(json));
            // Held in a final local so the main-thread runnable can capture it.
            final JSONObject user = json;
            int errcode = json.optInt("errcode", 0);
            if (errcode != 0) {
                Log.e(logTag, "getUserInfo error code=" + errcode);
                postError("getUserInfo error code=" + errcode, callback);
                return;
            }
            // Catches a body that serializes to an empty string after the errcode check passed.
            if (TextUtils.isEmpty(NBSJSONObjectInstrumentation.toString(user))) {
                String err = "user is null";
                Log.e(logTag, "getUserInfo " + err);
                postError("getUserInfo user is null", callback);
                return;
            }

            Log.d(logTag, NBSJSONObjectInstrumentation.toString(json));
            // Success is posted to the main looper, like postError, so callback code always runs
            // on the main thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(user);
                    }
                }
            });
        } catch (Throwable e) {
            postError(e.getMessage(), callback);
        }
    }

    /**
     * Decodes the bytes as UTF-8; the empty array from a failed download becomes an empty string,
     * which every caller treats as an error.
     */
    private static String fetchText(String url) {
        byte[] data = download(url);
        Charset encoding = Charset.forName("UTF-8");
        return new String(data, encoding);
    }

    private static byte[] download(String url) {
        try {
            URL urlConnect = new URL(url);
            // The connection is wrapped by the instrumentation library, then used as a plain
            // HttpURLConnection.
            HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation
                    .openConnection(urlConnect.openConnection());
            conn.setRequestMethod("GET");
            // Connect and read timeouts are each 5000 ms; a timeout throws and ends in the catch
            // below.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(false);

            conn.addRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // 解决手机机型
            conn.addRequestProperty("User-Agent", "Android-OS/" + Build.VERSION.SDK_INT
                    + "; Model/" + Build.MODEL);

            int responseCode = conn.getResponseCode();
            // Only HTTP 200 returns a body; any other code disconnects and throws, which the outer
            // catch turns into an empty array.
            if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int len;
                    // Reads 1024-byte chunks until read returns -1; the nested finally closes the
                    // stream and then disconnects even if closing throws.
                    while ((len = is.read(buf)) >= 0) {
                        baos.write(buf, 0, len);
                    }
                    byte[] data = baos.toByteArray();
                    return data;
                } finally {
                    try {
                        is.close();
                    } finally {
                        conn.disconnect();
                    }
                }
            } else {
                conn.disconnect();
                throw new Exception(String.valueOf(responseCode));
            }

        } catch (Throwable t) {
            // Bad URLs, timeouts, non-200 codes and read errors all collapse to an empty array, so
            // callers get no error detail.
            return new byte[0];
        }
    }


    /**
     * Joins params as key=value pairs, with ? before the first and & before each later one, in the
     * map's key iteration order, appended as given. Example: base with {appid=a} gives
     * base?appid=a; a null map returns the base URL unchanged.
     */
    private synchronized static String buildUrl(Map<String, String> httpParams, String url) {
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        if (httpParams != null) {
            Set<String> keys = httpParams.keySet();
            boolean isFirst = true;
            for (String key : keys) {
                if (!isFirst) {
                    builder.append("&");
                } else {
                    builder.append("?");
                    isFirst = false;
                }
                builder.append(key + "=" + httpParams.get(key));
            }
        }
        return builder.toString();
    }


    /**
     * 把错误信息提交到UI层进行展示
     *
     * @param message  错误信息
     * @param callback 回调
     */
    public final void postError(final String message, final AuthCallback callback) {
        // A new main-looper Handler per call lets this run from any thread; a null callback
        // silently drops the message.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
    }
}
