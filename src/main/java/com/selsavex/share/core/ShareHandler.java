/*
 * Entry point for sharing: the init methods store platform credentials in ShareConst's static
 * fields, and postShare validates a ShareBean and then dispatches by type. Types 0 and 1 share
 * directly through WXShare. Types 2 and 3 launch ShareActivity with action "QQ", and type 4
 * launches it with action "WEI_BO"; in both cases the bean's fields travel as intent extras. The
 * context and resource id given to the constructor are reused for every share.
 */
package com.selsavex.share.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.selsavex.share.ShareActivity;
import com.selsavex.share.ShareBean;
import com.selsavex.share.WXShare;

import java.io.File;

public class ShareHandler {

    private int resId;
    private Context mContext;

    /**
     * resId is handed to WXShare and sent as the "resId" extra for type 4.
     */
    public ShareHandler(Context context, int resId) {
        this.mContext = context;
        this.resId    = resId;
    }

    /**
     * Only appId is required, and an empty secret is still stored. The credentials are static, so
     * the last call wins for every handler.
     */
    public void initWXHandler(String appId, String appSecret) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId must not be null.");
        }
        ShareConst.WX_APP_ID     = appId;
        ShareConst.WX_APP_SECRET = appSecret;
    }

    public void initQQHandler(String appId, String appKey) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId must not be null.");
        }
        ShareConst.TENCENT_APP_ID    = appId;
        ShareConst.TENCENT_APP_KEY = appKey;
        return;
    }

    /**
     * Unlike the WeChat and QQ initializers, this one requires all three Weibo values.
     */
    public void initSinaHandler(String weiboAppKey, String weiboAppSecret, String weiboRedirectUrl) {
        if (TextUtils.isEmpty(weiboAppKey)) {
            throw new IllegalArgumentException("appKey must not be null.");
        }
        if (TextUtils.isEmpty(weiboAppSecret)) {
            throw new IllegalArgumentException("appSecret must not be null.");
        }
        if (TextUtils.isEmpty(weiboRedirectUrl)) {
            throw new IllegalArgumentException("redirectUrl must not be null.");
        }
        ShareConst.WEIBO_APP_KEY      = weiboAppKey;
        ShareConst.WEIBO_APP_SECRET   = weiboAppSecret;
        ShareConst.WEIBO_REDIRECT_URL = weiboRedirectUrl;
    }

    public boolean postShare(int type, ShareBean shareBean) {
        // TextUtils.isEmpty covers both null and empty, so either case throws before any dispatch.
        if (TextUtils.isEmpty(shareBean.title)) {
            throw new IllegalArgumentException("title must not be null.");
        }
        if (TextUtils.isEmpty(shareBean.description)) {
            throw new IllegalArgumentException("description must not be null.");
        }
        switch (type) {
            case 0:
            case 1: {
                WXShare wxShare = new WXShare(mContext, resId);
                wxShare.title = shareBean.title;
                wxShare.target = shareBean.targetUrl;
                // Only one image source is passed on, in priority order: a bitmap with positive
                // width, then an existing file at diskPath, then a non-empty imageUrl.
                if (shareBean.bitmap != null && shareBean.bitmap.getWidth() > 0) {
                    wxShare.bitmap = shareBean.bitmap;
                } else if (shareBean.diskPath != null && new File(shareBean.diskPath).exists()){
                    wxShare.diskPath = shareBean.diskPath;
                } else if (!TextUtils.isEmpty(shareBean.imageUrl)) {
                    wxShare.imageUrl = shareBean.imageUrl;
                }
                wxShare.description = shareBean.description;
                // Type 1 passes true and type 0 passes false.
                wxShare.share(type != 0);
                break;
            }
            case 2:
            case 3: {
                Intent intent = new Intent(mContext, ShareActivity.class);
                intent.setAction("QQ");
                intent.putExtra("title", shareBean.title);
                intent.putExtra("description", shareBean.description);
                intent.putExtra("target", shareBean.targetUrl);
                intent.putExtra("imageUrl", shareBean.imageUrl);
                // Type 3 sends shareTo true and type 2 sends false. QQ and Weibo receive only
                // imageUrl, never a bitmap or file path.
                intent.putExtra("shareTo", type != 2);
                mContext.startActivity(intent);
                break;
            }
            case 4: {
                Intent intent = new Intent(mContext, ShareActivity.class);
                intent.setAction("WEI_BO");
                intent.putExtra("resId", resId);
                intent.putExtra("title", shareBean.title);
                intent.putExtra("description", shareBean.description);
                intent.putExtra("target", shareBean.targetUrl);
                intent.putExtra("imageUrl", shareBean.imageUrl);
                // type is always 4 here, so shareTo is always true.
                intent.putExtra("shareTo", type != 2);
                mContext.startActivity(intent);
                break;
            }
            default:
                Toast.makeText(mContext, "unsupported type: " + type, Toast.LENGTH_SHORT).show();
        }
        // Returns true even for an unsupported type, after showing the toast.
        return true;
    }

}
