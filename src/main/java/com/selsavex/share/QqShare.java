/*
 * Sends a share request to QQ or Qzone through the Tencent SDK instance created in the constructor
 * with ShareConst.TENCENT_APP_ID. Each share method packs its arguments into a Bundle with the
 * keys the SDK reads. It then posts the SDK call to the main looper, so the call runs on the UI
 * thread whichever thread the method was called from. The ShareListener given to the constructor
 * is passed to every SDK call and receives its result.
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

public class QqShare {
    /**
     * Sent as "req_type" for Qzone shares only and never reassigned in this class; QQ shares put 1
     * instead.
     */
    private int reqType = 0;
    private Activity activity;
    private ShareActivity.ShareListener params;
    private Tencent tencent;
    public static final String TAG = QqShare.class.getSimpleName();

    public QqShare(Activity activity, ShareActivity.ShareListener params) {
        this.activity = activity;
        this.params = params;
        this.tencent = Tencent.createInstance(ShareConst.TENCENT_APP_ID, this.activity);
    }

    public final void shareToQzone(final String title, final String target, final String summary, final String imgUrl) {
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", reqType);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", target);

        // An image is attached only when a URL is given; Qzone takes a list of URLs, so the single
        // URL becomes a one-element list.
        if (!TextUtils.isEmpty(imgUrl)) {
            ArrayList<String> imgUrlList = new ArrayList<>();
            imgUrlList.add(imgUrl);
            bundle.putStringArrayList("imageUrl", imgUrlList);
        }

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The SDK call is skipped when createInstance gave no instance.
                if(tencent != null) {
                    tencent.shareToQzone(activity, bundle, params);
                }
            }
        });
    }

    public final void shareToQq(final String title, final String target, final String summary, final String imgUrl) {
        // This local Bundle hides the listener field of the same name, which is why the posted
        // call below reaches the listener through QqShare.this.params.
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", target);
        params.putString("summary", summary);

        if (!TextUtils.isEmpty(imgUrl)) {
            params.putString("imageUrl", imgUrl);
        }

        // If the application label cannot be read, the share still goes out with an empty
        // "appName".
        String appName = "";
        try {
            appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
        } catch (Throwable ignored) {
        }
        params.putString("appName", appName);
        params.putInt("req_type", 1);

        final Bundle finalParams = params;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(tencent != null) {
                    tencent.shareToQQ(activity, finalParams, QqShare.this.params);
                }
            }
        });
    }
}
