/*
 * Builds and sends a Weibo share made of text, an image and a webpage card from a hosting
 * Activity. It picks the picture from a bitmap, a local file, a downloaded URL or the drawable
 * resId, in that order. The constructor reads the Weibo credentials from ShareConst, so they must
 * be set beforehand, and the public fields must be set before sendMessage. authorizeCallBack and
 * handleWeiboResponse hand activity results and response intents to the SDK, which reports back
 * through AuthListener or ResponseListener. Every listener callback finishes the Activity.
 */
package com.selsavex.share.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.selsavex.share.core.BitmapUtil;
import com.selsavex.share.core.DownloadUtil;
import com.selsavex.share.core.ShareConst;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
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

    private IWeiboShareAPI api;
    private Activity mContext;

    public String title;
    public String description;
    public String target;
    public String imageUrl;
    public String diskPath;
    public Bitmap bitmap;
    public int    resId;

    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;

    ResponseListener listener = new ResponseListener();
    AuthListener authListener = new AuthListener();

    public WeiboShare(Activity ctx) {
        mContext = ctx;
        api = WeiboShareSDK.createWeiboAPI(ctx, ShareConst.WEIBO_APP_KEY);
        api.registerApp();
        // 创建授权认证信息
        mAuthInfo = new AuthInfo(ctx, ShareConst.WEIBO_APP_KEY, ShareConst.WEIBO_REDIRECT_URL, ShareConst.WEIBO_SCOPE);
        mSsoHandler = new SsoHandler(ctx, mAuthInfo);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void sendMessage(final int type) {
        try {
            try {
                Bitmap thumbBmp = null;
                // Picks the thumbnail source, each one scaled so its longer side is at most 300
                // pixels.
                if (bitmap != null) {
                    thumbBmp = BitmapUtil.createScaledBitmap(bitmap, 300);
                } else if (!TextUtils.isEmpty(diskPath) && new File(diskPath).exists()){
                    thumbBmp = BitmapUtil.createScaledBitmap(BitmapFactory.decodeFile(diskPath), 300);
                } else if (!TextUtils.isEmpty(imageUrl)) {
                    // The download path returns at once. Its callback stores the result in the
                    // bitmap field and sends it, and a null result falls back to resId in the
                    // two-argument method.
                    DownloadUtil download = new DownloadUtil();
                    download.download(imageUrl, 300, new DownloadUtil.OnDownloadedListener() {
                        @Override
                        public void onDownloaded(int statusCode, Bitmap b) {
                            bitmap = b;
                            sendMessage(type, bitmap);
                        }
                    });
                    return;
                }
                // If no source is usable, this throws into the catch below, as does a file that
                // fails to decode; either way the drawable resId becomes the image.
                if (thumbBmp == null) {
                    throw new Exception("use default resource");
                }
                sendMessage(type, thumbBmp);
            } catch (Throwable t) {
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
                bitmap = BitmapUtil.createScaledBitmap(bitmap, 300);
                sendMessage(type, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            throw e;
        }
    }

    public void sendMessage(int type, Bitmap bitmap) {
        // A null bitmap, such as a failed download, is replaced by the scaled drawable resId.
        if (bitmap == null) {
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getApplicationContext().getResources(), resId);
            bitmap = BitmapUtil.createScaledBitmap(bmp, 300);
        }
        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // Compresses the image to about 32 KB or less and recycles the bitmap passed in; an empty
        // result retries once with the drawable resId.
        byte[] bytes = BitmapUtil.bmp2Bytes(bitmap, 32);
        if (bytes == null || bytes.length <= 0) {
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getApplicationContext().getResources(), resId);
            bmp = BitmapUtil.createScaledBitmap(bmp, 300);
            bytes = BitmapUtil.bmp2Bytes(bmp, 32);
        }

        TextObject textObject = new TextObject();
        textObject.text = description;
        weiboMessage.textObject = textObject;

        // The same bytes serve as both the posted image and the webpage thumbnail.
        ImageObject imageObject = new ImageObject();
        imageObject.imageData = bytes;
        weiboMessage.imageObject = imageObject;

        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID identifies each webpage object. The card shows description, opens target,
        // and uses title as its default text.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "";
        mediaObject.description = description;

        mediaObject.actionUrl = target;
        mediaObject.defaultText = title;
        mediaObject.thumbData = bytes;
        weiboMessage.mediaObject = mediaObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // A saved token is sent when one exists. Otherwise an empty token goes along with the auth
        // info and authListener, which receives the outcome of any authorization the SDK starts.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        api.sendRequest(mContext, request, mAuthInfo, token, authListener);
        // Without an installed, API-capable Weibo app, the Activity is finished right after the
        // request; otherwise it stays open until a listener finishes it.
        if (!api.isWeiboAppInstalled() || !api.isWeiboAppSupportAPI()) {
            mContext.finish();
        }
    }

    public void handleWeiboResponse(Intent intent) {
        if (api != null) {
            api.handleWeiboResponse(intent, listener);
        }
    }

    public class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle bundle) {
            Log.d("SH", "onComplete");
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
            // A valid token is saved for later shares; otherwise the bundle's "code" entry is
            // logged and shown.
            if (accessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(mContext, accessToken);
                Toast.makeText(mContext, "授权成功", Toast.LENGTH_SHORT).show();
            } else {
                String code = bundle.getString("code", "");
                Log.d("SH", "error code: " + code);
                Toast.makeText(mContext, "授权失败(" + code + ")", Toast.LENGTH_SHORT).show();
            }
            mContext.finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.d("SH", "onWeiboException: " + e.getMessage());
            Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();
            mContext.finish();
        }

        @Override
        public void onCancel() {
            Log.d("SH", "onCancel");
            Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
            mContext.finish();
        }
    }

    class ResponseListener implements IWeiboHandler.Response {
        @Override
        public void onResponse(BaseResponse baseResponse) {
            Log.d("SH", "error code: " + baseResponse.errCode);
            if (baseResponse != null) {
                // Codes 0, 1 and 2 show success, cancel and error toasts, the last with errMsg
                // appended. Any other code shows nothing, and the Activity closes in every case.
                switch (baseResponse.errCode) {
                    case 0:
                            Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        Toast.makeText(mContext, "分享取消", Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(mContext, "分享错误" + baseResponse.errMsg, Toast.LENGTH_LONG).show();
                        break;
                }
            }
            mContext.finish();
        }
    }
}
