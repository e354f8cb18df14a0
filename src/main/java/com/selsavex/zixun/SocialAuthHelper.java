/*
 * Starts WeChat and Weibo logins and delivers their results to a LoginCallback through
 * LocalBroadcastManager. The configuration setters validate their arguments and copy them into the
 * static AuthConfig and WeiboConfig fields. Those setters have to run before the matching login,
 * because loginWeChat and WeiboAuth read the values. Each login registers a one-shot receiver held
 * in a static field, and a new login first unregisters any receiver left by the previous one, so
 * only the latest callback can get a result. Results are reported with code 200.
 */
package com.selsavex.zixun;

import android.support.v4.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.selsavex.plugin.auth.AuthActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SocialAuthHelper {

    /**
     * Static so that a receiver registered by an earlier call or another helper instance can be
     * found and unregistered by the next login.
     */
    private static BroadcastReceiver wxReceiver;
    private static BroadcastReceiver weiboReceiver;

    /**
     * 设置微信appid/appsecret
     *
     * @param appId
     * @param appSecret
     */
    public void setWeChatAppId(String appId, String appSecret) {
        // Only appId is checked; appSecret may be empty or null.
        if (TextUtils.isEmpty(appId)) throw new IllegalArgumentException("appId must not be null.");
        AuthConfig.appId = appId;
        AuthConfig.appSecret = appSecret;
    }

    /**
     * 微信登录
     *
     * @param context
     * @param callback 回调
     */
    public void loginWeChat(final Context context, final LoginCallback callback) {
        // 初始化
        IWXAPI api = WXAPIFactory.createWXAPI(context, AuthConfig.appId, false);

        // 检测微信是否安装
        if (!api.isWXAppInstalled()) {
            // A missing WeChat app or one whose supported API level is too low ends the login with
            // a toast and no callback.
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        } else if (api.getWXAppSupportAPI() < Build.MIN_SDK_INT) {
            Toast.makeText(context, "当前微信版本不支持授权", Toast.LENGTH_SHORT).show();
            return;
        }

        // 将AppId注册到微信
        api.registerApp(AuthConfig.appId);

        // 发送微信授权请求
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_base,snsapi_userinfo";
        req.state = "wechat_sdk_quavavo_release";
        // The transaction value equals the broadcast action that the receiver below filters on.
        req.transaction = "action.auth.wx.sign";

        // The result is logged; the receiver is registered only when sending succeeds.
        boolean sendReq = api.sendReq(req);
        Log.d("Auth", "send request status: " + sendReq);

        // The old receiver is dropped before the send result is checked, so even a failed send
        // cancels a pending earlier login.
        if (wxReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(wxReceiver);
            wxReceiver = null;
        }
        if (!sendReq) return;

        // 监听广播
        wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if ("action.auth.wx.sign".equals(intent.getAction())) {
                    if (callback != null) {
                        // 登录数据
                        String result = intent.getStringExtra("result.auth.data");
                        callback.onResult(200, result);
                    }
                    // 反注册
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    wxReceiver = null;
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(wxReceiver, new IntentFilter("action.auth.wx.sign"));
    }


    /**
     * 设置微博appkey/appsecret/redirectUrl
     *
     * @param appKey      appKey: 申请的应用appKey
     * @param appSecret   appSecret: 申请应用时分配的AppSecret
     * @param redirectUrl redirectUrl：应用的回调页
     */
    public void setWeiboConfig(String appKey, String appSecret, String redirectUrl) {
        // All three values have to be non-empty. The first empty value throws before anything is
        // assigned, leaving WeiboConfig unchanged.
        if (TextUtils.isEmpty(appKey)) throw new IllegalArgumentException("appKey must not be null.");
        if (TextUtils.isEmpty(appSecret)) throw new IllegalArgumentException("appSecret must not be null.");
        if (TextUtils.isEmpty(redirectUrl)) throw new IllegalArgumentException("redirectUrl must not be null.");

        WeiboConfig.appKey = appKey;
        WeiboConfig.appSecret = appSecret;
        WeiboConfig.redirectUrl = redirectUrl;
    }

    /**
     * 微博登录
     *
     * @param context
     * @param callback 回调
     */

    public void loginWeibo(final Context context, final LoginCallback callback) {
        // AuthActivity handles this action. The result comes back as the
        // "action.auth.wei.bo.notification" broadcast, which WeiboAuth sends only for a valid
        // token, so onResult fires only on success.
        Intent intent = new Intent(context,AuthActivity.class);
        intent.setAction("action.auth.wei.bo");
        context.startActivity(intent);

        // Any receiver from an earlier Weibo login is unregistered, so its callback no longer
        // fires.
        if (weiboReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(weiboReceiver);
        }

        // 监听广播
        weiboReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if ("action.auth.wei.bo.notification".equals(intent.getAction())) {
                    if (callback != null) {
                        // 登录数据
                        String result = intent.getStringExtra("result.auth.data");
                        callback.onResult(200, result);
                    }
                    // 反注册
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    weiboReceiver = null;
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(weiboReceiver, new IntentFilter("action.auth.wei.bo.notification"));
    }


    /**
     * Invoked at most once per login, from the receiver. Weibo cancels and failures, and the
     * WeChat pre-checks, produce no call.
     */
    public interface LoginCallback {

        /**
         * 登录状态回调。状态触发：
         * 1.微信返回时
         * 2.微博授权成功时
         *
         * @param code   登录数据返回状态
         * @param result 数据json
         *               eg:
         *               微博数据格式
         *               {
         *               "access_token":"ACCESS_TOKEN",
         *               "uid":"UID",
         *               }
         */
        void onResult(int code, String result);
    }

}
