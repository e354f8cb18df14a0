// Stand-in for the Sina Weibo 3.x SDK (not served by any registry): the share API. The Weibo app is not installed
// here: nothing is registered or sent; a share request's listener hears that Weibo is not available.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class IWeiboShareAPI {
    IWeiboShareAPI() {
    }

    public boolean registerApp() {
        return false;
    }

    public boolean isWeiboAppInstalled() {
        return false;
    }

    public boolean isWeiboAppSupportAPI() {
        return false;
    }

    public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
            String token, WeiboAuthListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo is not available on this device"));
        }
        return false;
    }

    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        return false;
    }
}
