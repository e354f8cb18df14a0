/*
 * Builds share parameter Bundles for QQ and Qzone and hands them to a Tencent SDK instance created
 * with the app id from ShareConst. Each share method fills its own Bundle and posts the SDK call
 * to the main looper, so callers may start a share from any thread. Results go to the listener
 * passed at construction. shareType is never reassigned in this class, so Qzone requests always
 * carry req_type 0.
 */
package com.selsavex.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selsavex.share.core.ShareConst;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * 分享到qq
 */
public class TencentShare {

    public TencentShare(Activity context, ShareActivity.BaseUiListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mTencent = Tencent.createInstance(ShareConst.TENCENT_APP_ID, mContext);
    }

    public static final String TAG = TencentShare.class.getSimpleName();
    private Tencent mTencent;
    private Activity mContext;
    private ShareActivity.BaseUiListener mListener;
    private int shareType = 0;

    /**
     * Routes to the Qzone or QQ sender with the same arguments.
     */
    public void shareZone(boolean isQZone, String title, String source, String desc, String coverImgUrl) {
        if (isQZone) {
            shareToQZone(title, source, desc, coverImgUrl);
        } else {
            shareToQQ(title, source, desc, coverImgUrl);
        }
    }

    public void shareToQZone(String title, String source, String desc, String coverImgUrl) {
        final Bundle params = new Bundle();
        params.putInt("req_type", this.shareType);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", source);
        // Qzone takes the cover as a string list; an empty or null URL leaves the key out.
        if (!TextUtils.isEmpty(coverImgUrl)) {
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add(coverImgUrl);
            params.putStringArrayList("imageUrl", imageUrls);
        }
        // The post returns at once; the share runs later on the main thread and is skipped if no
        // Tencent instance exists.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQzone(mContext, params, mListener);
                }
            }
        });
    }

    public void shareToQQ(String title, String source, String desc, String coverImgUrl) {
        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", source);
        params.putString("summary", desc);
        // QQ takes the cover as a single string, again omitted when empty.
        if (!TextUtils.isEmpty(coverImgUrl)) {
            params.putString("imageUrl", coverImgUrl);
        }
        String appname = "";
        // Any failure reading the application label leaves appName as the empty string.
        try {
            appname = mContext.getPackageManager().getApplicationLabel(mContext.getApplicationInfo()).toString();
        } catch (Throwable ignore) {
        }
        params.putString("appName", appname);
        // QQ requests always use req_type 1, unlike the Qzone path.
        params.putInt("req_type", 1);
        if (shareType == 2) {
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQQ(mContext, params, mListener);
                }
            }
        });
    }
}
