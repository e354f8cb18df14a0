/*
 * Lets page JavaScript log a user in and read user and device details. wapLogin takes a session id
 * and user id from the page and stores them in AppCache, then fetches the user profile and reports
 * each stage with toasts. The getters read from AppCache, SignManager and DeviceInfo or return
 * constants, and getInfo gathers them all into one JSON string.
 */
package com.quavavo.o2o.ui.common.webview.bridge;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.SignManager;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.ui.login.UserInfoFetcher;
import com.quavavo.o2o.util2.DeviceInfo;

import java.util.HashMap;

public final class JsUserBridge {

    /**
     * Holds the application Context, so toasts and resources never depend on an Activity's
     * lifetime.
     */
    private Context context;

    public JsUserBridge(Context context) {
        // The passed context must be non-null, or construction throws.
        this.context = context.getApplicationContext();
    }

    @JavascriptInterface
    public final void wapLogin(String sessionId, String userId) {
        // If either value is empty, it logs which one and shows a failure toast, and nothing is
        // stored or fetched.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(userId)) {
            Logger.error("Device", "sessionId is empty(" + TextUtils.isEmpty(sessionId) + "), userId is empty(" + TextUtils.isEmpty(userId) + ")");
            Toast.makeText(context, "\u767b\u5f55\u5931\u8d25", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> params = new HashMap<>();
            // Stored under "id" and "sessionid"; getUserId later reads "id" back through
            // getSecureValue.
            params.put("id", userId);
            params.put("sessionid", sessionId);
            AppCache.getInstanceLegacy().saveParams(params);
            Toast.makeText(context, "\u6388\u6743\u6210\u529f\u83b7\u53d6\u7528\u6237\u4fe1\u606f", Toast.LENGTH_SHORT).show();
            // The profile fetch starts only after the ids are saved; status 200 shows success, and
            // any other code is shown inside the failure toast.
            new UserInfoFetcher().fetchUserInfo(context, userId, new UserInfoFetcher.StatusCallback() {
                @Override
                public final void onStatus(int statusCode) {
                    if (statusCode == 200) {
                        Toast.makeText(context, "\u767b\u5f55\u6210\u529f", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "\u767b\u5f55\u5931\u8d25(" + statusCode + ")", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public final String getCityName() {
        return AppCache.getInstanceLegacy().getCityTag();
    }

    @JavascriptInterface
    public final String getCityCode() {
        return AppCache.getInstanceLegacy().getCityCode();
    }

    @JavascriptInterface
    public final String getSessionId() {
        return SignManager.getSession();
    }

    @JavascriptInterface
    public final String getUserId() {
        return AppCache.getInstanceLegacy().getSecureValue("id");
    }

    @JavascriptInterface
    public final String getIMEI() {
        return DeviceInfo.getImei(context);
    }

    @JavascriptInterface
    public final String getPlatform() {
        // Reports the running API level, for example "Android/28".
        return "Android/" + Build.VERSION.SDK_INT;
    }

    @JavascriptInterface
    public final String getChannel() {
        return DeviceInfo.getDeviceId3(context);
    }

    @JavascriptInterface
    public final String getAppVersion() {
        return "2.7.6";
    }

    @JavascriptInterface
    public final String getId() {
        return AppCache.getInstanceLegacy().obtainDeviceId();
    }

    @JavascriptInterface
    public final String getAppId() {
        return "YOUR_APP_ID";
    }

    @JavascriptInterface
    public final String getAppName() {
        return context.getString(R.string.app_name);
    }

    @JavascriptInterface
    public final String getPackage() {
        return "com.quavavo.o2o.pro";
    }

    @JavascriptInterface
    public final String getInfo() {
        // Each field is filled by calling the matching getter, so the values equal what the
        // separate methods return; fastjson's default serialization drops keys whose value is
        // null.
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("cityName", this.getCityName());
        json.put("cityCode", this.getCityCode());
        json.put("sessionId", this.getSessionId());
        json.put("userId", this.getUserId());
        json.put("deviceIMEI", this.getIMEI());
        json.put("platform", this.getPlatform());
        json.put("channel", this.getChannel());
        json.put("appVersion", getAppVersion());
        json.put("id", getId());
        json.put("appId", getAppId());
        json.put("appName", getAppName());
        json.put("package", getPackage());
        // Returned as a JSON string, because a JavascriptInterface method can hand only primitives
        // or strings back to the page.
        return json.toJSONString();
    }
}
