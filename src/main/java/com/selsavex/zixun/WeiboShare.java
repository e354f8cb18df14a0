/*
 * Builds a Weibo share message from the public text, url, description and image fields, and
 * handles the authorization flow that sending may trigger. shareWithThumb picks a thumbnail from a
 * Bitmap, a file or a URL, falling back to defaultImageRes, and passes it to sendShare. sendShare
 * packs text, image and web page objects into one request along with any saved access token.
 * Results coming back to the Activity are forwarded through onAuthResult and handleResponse, and
 * every authorization outcome finishes the Activity.
 */
package com.selsavex.zixun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welvilio.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;

public class WeiboShare {

    AuthCallback authListener = new AuthCallback();
    private Activity activity;
    private IWeiboShareAPI shareApi;
    private SsoHandler ssoHandler;
    private AuthInfo authInfo;

    /**
     * These fields are read when sendShare runs, so set them before calling shareWithThumb or
     * sendShare.
     */
    public String text;
    public String url;
    public String description;
    public String imageUrl;
    public String imagePath;
    public Bitmap image;
    public int defaultImageRes;

    public WeiboShare(Activity activity) {
        this.activity = activity;
        //在微博开放平台为应用申请的App Key
        shareApi = WeiboShareSDK.createWeiboAPI(activity, WeiboConfig.APP_KEY);
        // 将应用注册到微博客户端
        shareApi.registerApp();
        //授权所需
        authInfo = new AuthInfo(activity, WeiboConfig.APP_KEY, WeiboConfig.REDIRECT_URL, WeiboConfig.SCOPE);
        ssoHandler = new SsoHandler(activity, authInfo);
    }

    public void onAuthResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void shareWithThumb(final int shareType) {
        try {
            Bitmap thumb = null;

            // Sources are tried in order: in-memory image, an existing file, then a remote URL; an
            // empty or missing path skips to the next.
            if (image != null) {
                thumb = BitmapUtils.scaleBitmap(image, 300);
            } else if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
                thumb = BitmapUtils.scaleBitmap(BitmapFactoryInstrumentation.decodeFile(imagePath), 300);
            } else if (!TextUtils.isEmpty(imageUrl)) {
                // This branch returns without sending; sending happens in the loader callback,
                // which stores the loaded bitmap in image and relies on the fallback in sendShare
                // if it is null.
                new BitmapLoader().load(imageUrl, 300, new BitmapLoader.Callback() {
                    @Override
                    public void onLoaded(int result, Bitmap data) {
                        image = data;
                        sendShare(shareType, image);
                    }
                });
                return;
            }
            if (thumb == null) {
                // A decode that yields null, or no source at all, is routed through the catch to
                // the default resource.
                throw new Exception("use default resource");
            }
            sendShare(shareType, thumb);
        } catch (Throwable e) {
            // Any error while building the thumbnail, including an out-of-memory Throwable, ends
            // in one attempt with defaultImageRes; if that also fails, the share is dropped after
            // the stack trace.
            try {
                Bitmap decodeResource = BitmapFactoryInstrumentation.decodeResource(activity.getResources(), defaultImageRes);
                sendShare(shareType, BitmapUtils.scaleBitmap(decodeResource, 300));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void sendShare(int shareType, Bitmap thumb) {
        if (thumb == null) {
            thumb = BitmapUtils.scaleBitmap(BitmapFactoryInstrumentation.decodeResource(activity.getApplicationContext().getResources(), defaultImageRes), 300);
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // The compressed bytes feed both the image object and the web page thumbnail.
        byte[] imageBitmapData = BitmapUtils.compressToBytes(thumb, 32);

        if (imageBitmapData == null
                || imageBitmapData.length <= 0) {
            //bitmap must be 32k,compress bitmap
            imageBitmapData = BitmapUtils.compressToBytes(BitmapUtils.scaleBitmap(BitmapFactoryInstrumentation.decodeResource(activity.getApplicationContext().getResources(), defaultImageRes), 300), 32);
        }

        TextObject textObject = new TextObject();
        textObject.text = text;
        weiboMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        imageObject.imageData = imageBitmapData;
        weiboMessage.imageObject = imageObject;

        //初始化WebpageObject
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "";
        mediaObject.description = description;
        mediaObject.actionUrl = url;
        mediaObject.defaultText = text;
        mediaObject.thumbData = imageBitmapData;
        weiboMessage.mediaObject = mediaObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // Current time in milliseconds serves as the transaction id, so two shares in the same
        // millisecond get the same id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // 3. 发送请求消息到微博，唤起微博分享界面
        String token = "";
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(activity);
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        // authListener receives the outcome if the SDK runs authorization for this request.
        shareApi.sendRequest(activity, request, authInfo, token, authListener);

        // Without an installed Weibo app that supports the API, the Activity is finished right
        // after sending.
        if (!shareApi.isWeiboAppInstalled() || !shareApi.isWeiboAppSupportAPI()) {
            activity.finish();
        }
    }

    public void handleResponse(Intent data) {
        // Only Activities implementing IWeiboHandler.Response get share results delivered.
        if (shareApi != null && activity instanceof IWeiboHandler.Response) {
            shareApi.handleWeiboResponse(data, (IWeiboHandler.Response) activity);
        }
    }

    /**
     * Every outcome shows a toast and finishes the Activity.
     */
    public class AuthCallback implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle bundle) {
            // the bundle carries the access token, so its content is not logged
            Log.d("SH", "onComplete");
            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
            if (token.isSessionValid()) {
                // A valid session token is saved so later sendShare calls pass it to the SDK.
                AccessTokenKeeper.writeAccessToken(activity, token);
                Toast.makeText(activity, "授权成功" , Toast.LENGTH_SHORT).show();
            } else {
                // On an invalid session, the code from the bundle, or an empty string if absent,
                // is shown in the toast and the log.
                String code = bundle.getString("code", "");
                Log.d("SH", "error code: " + code);
                Toast.makeText(activity, "授权失败(" + code + ")", Toast.LENGTH_SHORT).show();
            }
            activity.finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.d("SH", "onWeiboException: " + e.getMessage());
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
