/*
 * Runs a QQ login through the Tencent SDK and reports the token, open id and union id to a
 * QqLoginCallback. login stores the callback and starts the SDK login with the shared uiListener.
 * The hosting activity must forward its results through onActivityResult so the listener sees
 * them. On completion a second request fetches the union id, and only its success calls onSuccess.
 */
package com.selsavex.zixun;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

public class QqLoginHelper {

    public interface QqLoginCallback {
        void onSuccess(HashMap<String, Object> params);

        void onFailed();

        void onCancel2();
    }

    private QqLoginCallback callback;

    /**
     * Shared by login and onActivityResult. It reads the callback field, so login must have set it
     * before any result arrives.
     */
    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // Builds the map with access_token, openid and td_type "QQ", then a QQToken from the
            // same token, expiry and open id to request the union id. An error or cancel at either
            // stage calls onFailed or onCancel2.
            JSONObject jsonObject = JSON.parseObject(o.toString());
            final HashMap<String, Object> map = new HashMap<>();
            map.put("access_token", jsonObject.getString("access_token"));
            map.put("openid", jsonObject.getString("openid"));
            map.put("td_type", "QQ");
            final QQToken qqToken = new QQToken("YOUR_QQ_APP_ID");
            qqToken.setOpenId(jsonObject.getString("openid"));
            qqToken.setAccessToken(jsonObject.getString("access_token"), jsonObject.getString("expires_in"));
            UnionInfo mUnionInfo = new UnionInfo(MyApp.getInstance(), qqToken);
            mUnionInfo.getUnionId(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    Log.d("QQLogin", o.toString());
                    JSONObject jsonObject = JSON.parseObject(o.toString());
                    // The union id is stored under "uid", completing the map passed to onSuccess.
                    map.put("uid", jsonObject.getString("unionid"));
                    callback.onSuccess(map);
                }

                @Override
                public void onError(UiError uiError) {
                    Log.d("Auth", "onUnionIdError: " + uiError.errorMessage);
                    callback.onFailed();
                }

                @Override
                public void onCancel() {
                    Log.d("Auth", "onUnionIdCancel");
                    callback.onCancel2();
                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            Log.d("Auth", "onError: " + uiError.errorMessage);
            callback.onFailed();
        }

        @Override
        public void onCancel() {
            Log.d("Auth", "onCancel");
            callback.onCancel2();
        }
    };

    /**
     * Logs out of any existing session first; the login screen opens only when isSessionValid then
     * reports false.
     */
    public void login(Activity activity, QqLoginCallback callback) {
        this.callback = callback;

        Tencent tencent = TencentHolder.getInstance().getTencent();
        tencent.logout(MyApp.getInstance());
        if (!tencent.isSessionValid()) {
            tencent.login(activity, "", uiListener);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }

}
