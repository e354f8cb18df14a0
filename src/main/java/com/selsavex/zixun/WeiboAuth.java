/*
 * Runs Weibo single sign-on for a hosting Activity, reading the app key, redirect URL and scope
 * from WeiboConfig in the constructor, so those have to be set first. The Activity calls login and
 * has to forward onActivityResult here so the SsoHandler can complete. On a valid token,
 * AuthListener sends a local broadcast with a JSON object of access_token and uid under
 * result.auth.data; other outcomes only show a toast. Every listener outcome finishes the
 * Activity.
 */
package com.selsavex.zixun;

import android.support.v4.content.LocalBroadcastManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.welvilio.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.HashMap;

import org.json.JSONObject;

public class WeiboAuth {

    /**
     * Package-visible listener shared by every login call on this instance.
     */
    AuthListener authListener = new AuthListener();
    private Activity activity;
    private IWeiboShareAPI weiboApi;
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;

    public WeiboAuth(Activity activity) {
        this.activity = activity;

        this.weiboApi = WeiboShareSDK.createWeiboAPI(activity, WeiboConfig.appKey);
        this.weiboApi.registerApp();

        this.authInfo = new AuthInfo(activity, WeiboConfig.appKey,
                WeiboConfig.redirectUrl, WeiboConfig.scope);
        this.ssoHandler = new SsoHandler(activity, this.authInfo);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This is the only path by which the SSO result reaches authListener, so the hosting
        // Activity has to call it from its own onActivityResult.
        if (this.ssoHandler != null) {
            this.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void login() {
        this.ssoHandler.authorize(this.authListener);
        // Without an installed Weibo app that supports the API, the Activity is finished right
        // after authorize is called.
        if (!weiboApi.isWeiboAppInstalled() || !weiboApi.isWeiboAppSupportAPI()) {
            activity.finish();
        }
    }

    public class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle bundle) {
            // 回调数据中包含access_token，不打印其内容
            Log.d("SH", "onComplete");

            Oauth2AccessToken ouath2AccessToken = Oauth2AccessToken.parseAccessToken(bundle);
            // For an invalid session, the bundle's code entry goes into the toast, or an empty
            // string when it is absent.
            if (ouath2AccessToken.isSessionValid()) {
                Log.e("ATUH", "" + ouath2AccessToken.getUid());
                Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT).show();

                HashMap hs = new HashMap();
                // This map becomes the JSON payload that SocialAuthHelper's receiver hands to
                // LoginCallback unparsed.
                hs.put("access_token", ouath2AccessToken.getToken());
                hs.put("uid", ouath2AccessToken.getUid());

                Intent intent = new Intent("action.auth.wei.bo.notification");
                intent.putExtra("result.auth.data", JSONObjectInstrumentation.toString(new JSONObject(hs)));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

            } else {
                String code = bundle.getString("code", "");

                Log.d("SH", "error code: " + code);
                Toast.makeText(activity, "授权失败(" + code + ")", Toast.LENGTH_SHORT).show();
            }
            activity.finish();
        }

        @Override
        public void onWeiboException(WeiboException error) {
            Log.d("SH", "onWeiboException: " + error.getMessage());
            Toast.makeText(activity, "授权错误", Toast.LENGTH_SHORT).show();
            activity.finish();
        }

        @Override
        public void onCancel() {
            Log.d("SH", "onCancel");
            Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

}
