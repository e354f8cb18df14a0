/*
 * Exposes device, app and session values to JavaScript running in a WebView, and accepts a login
 * hand-off from the page. Each getter reads one value from DataManager, QOPENService's key
 * manager, AppUtil, resources or a constant, and getInfo gathers all of them into one JSON string.
 * wapLogin writes the user id and session id into DataManager temp data, which getUserId later
 * reads back under the same "id" key, and then starts a user-info fetch.
 */
package com.quavavo.o2o.ui.common.webview.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.model.UserInfo;
import com.quavavo.o2o.ui.login.UserInfoFetcher;
import com.quavavo.o2o.util.AppUtil;

import java.util.HashMap;

/**
 * @description JsKit设备信息接口
 */

public class DeviceInfo {
    /**
     * Holds the application context rather than the one passed in, so a long-lived bridge does not
     * keep an Activity alive.
     */
    private Context context;

    public DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    @JavascriptInterface
    public void wapLogin(String sessionId, String userId) {
        // Both values must be non-empty. Otherwise nothing is stored, whether each one was empty
        // is logged, and a failure toast is shown.
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(userId)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", userId);
            map.put("sessionid", sessionId);
            // The values are stored before the fetch starts, so getUserId already returns the new
            // id while the fetch is still running.
            DataManager.getInstance(context).saveTempData(map);
            Toast.makeText(context, "授权成功获取用户信息", Toast.LENGTH_SHORT).show();
            new UserInfoFetcher().fetchUserInfo(context, userId, new UserInfoFetcher.StatusCallback() {
                @Override
                public void onStatus(int statusCode) {
                    // Only status 200 counts as success. Any other code, for example 401, is shown
                    // inside the failure message as "(401)".
                    if (statusCode == 200) {
                        Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "登录失败(" + statusCode + ")", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Log.e("Device", "sessionId is empty(" + TextUtils.isEmpty(sessionId) + "), userId is empty(" + TextUtils.isEmpty(userId) + ")");
            Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public String getCityName() {
        return DataManager.getInstance(context).readCityTag();
    }

    @JavascriptInterface
    public String getCityCode() {
        return DataManager.getInstance(context).readCityCode();
    }

    @JavascriptInterface
    public String getSessionId() {
        // Returns an empty string instead of failing when no auth info is held, so the page always
        // gets a string.
        return QOPENService.qpiKeyManager.getAuthInfo() != null ? QOPENService.qpiKeyManager.getAuthInfo().sessionId : "";
    }

    @JavascriptInterface
    public String getUserId() {
        return DataManager.getInstance(context).readTempData("id");
    }

    @JavascriptInterface
    public String getIMEI() {
        return AppUtil.getIMEI(context);
    }

    @JavascriptInterface
    public String getPlatform() {
        // Reports the SDK level, for example "Android/28" on API level 28.
        return "Android/" + Build.VERSION.SDK_INT;
    }

    @JavascriptInterface
    public String getChannel() {
        return AppUtil.getAppChannel(context);
    }

    @JavascriptInterface
    public String getAppVersion() {
        return "2.7.9.1";
    }

    @JavascriptInterface
    public String getId() {
        return DataManager.getInstance(context).getPhoneDeviceId();
    }

    @JavascriptInterface
    public String getAppId() {
        return String.valueOf(310);
    }

    @JavascriptInterface
    public String getAppName() {
        return context.getString(R.string.app_name);
    }

    @JavascriptInterface
    public String getPackage() {
        return "com.quavavo.o2o.pro";
    }

    @JavascriptInterface
    public String getInfo() {
        // These keys are the names the page reads. Each value comes from calling the matching
        // getter, so the JSON matches what the single getters return at that moment.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cityName", getCityName());
        jsonObject.put("cityCode", getCityCode());
        jsonObject.put("sessionId", getSessionId());
        jsonObject.put("userId", getUserId());
        jsonObject.put("deviceIMEI", getIMEI());
        jsonObject.put("platform", getPlatform());
        jsonObject.put("channel", getChannel());
        jsonObject.put("appVersion", getAppVersion());
        jsonObject.put("id", getId());
        jsonObject.put("appId", getAppId());
        jsonObject.put("appName", getAppName());
        jsonObject.put("package", getPackage());
        return jsonObject.toJSONString();
    }
}
